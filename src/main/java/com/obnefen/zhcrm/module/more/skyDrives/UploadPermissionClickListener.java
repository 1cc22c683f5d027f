/*
 * Click handler bound in AddFolderActivity that passes the false flag and the current
 * uploadTargets to its picker; DownloadPermissionClickListener does the same with true and
 * downloadTargets.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

class UploadPermissionClickListener implements View.OnClickListener {
    final AddFolderActivity activity;

    UploadPermissionClickListener(AddFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the contact picker for upload permission, preselecting uploadTargets.
        this.activity.openContactPicker(false, this.activity.uploadTargets);

    }

}
