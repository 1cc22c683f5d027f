/*
 * A grid tap only tells the adapter to redraw. Position, view and id are unused, so what is shown
 * comes from the adapter's own data.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.view.View;
import android.widget.AdapterView;

class V5ChoicePhotoItemClickListener implements AdapterView.OnItemClickListener {
    final V5_ChoicePhotoActivity activity;

    V5ChoicePhotoItemClickListener(V5_ChoicePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {

        activity.adapter.notifyDataSetChanged();

    }
}
