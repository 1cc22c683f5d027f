/*
 * Opens V5_ChoicePhotoActivity for a tapped album. The row's adapter index goes in the "position"
 * extra, and the screen is started for a result with request code 101, which the caller's
 * onActivityResult must match.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class V5ChoosePhotoItemClickListener implements AdapterView.OnItemClickListener {
    final V5_ChoosePhotoActivity activity;

    V5ChoosePhotoItemClickListener(V5_ChoosePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(activity,
                V5_ChoicePhotoActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 101);
    }
}
