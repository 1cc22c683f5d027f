/*
 * Closes the photo preview with RESULT_OK and no result intent; the delete listener has already
 * applied its changes to the static attachment list.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.view.View;

class PhotoDoneClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoDoneClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
