/*
 * Opens the photo list for a tapped album by starting ChoicePhotoActivity for a result, passing
 * the tapped row's adapter index as the "position" extra.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ChoicePhotoAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final ChoicePhotoAlbumActivity activity;

    ChoicePhotoAlbumItemClickListener(ChoicePhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(activity,
                ChoicePhotoActivity.class);
        intent.putExtra("position", position);
        // The caller's onActivityResult has to match request code 101 to recognise the return from
        // this screen.
        activity.startActivityForResult(intent, 101);
    }
}
