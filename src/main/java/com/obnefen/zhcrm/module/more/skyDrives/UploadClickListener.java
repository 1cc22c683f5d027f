/*
 * Opens the file chooser of AddUpLoadActivity when the bound view is tapped.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final AddUpLoadActivity activity;

    UploadClickListener(AddUpLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openFileChooser();
    }

}
