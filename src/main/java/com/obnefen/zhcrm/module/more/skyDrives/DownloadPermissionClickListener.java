/*
 * Counterpart of UploadPermissionClickListener that passes true and the activity's
 * downloadTargets; PermissionLoadNetCallback replaces that list after folder permissions load.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

class DownloadPermissionClickListener implements View.OnClickListener {
    final AddFolderActivity activity;

    DownloadPermissionClickListener(AddFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the contact picker for download permission, preselecting downloadTargets.
        this.activity.openContactPicker(true, this.activity.downloadTargets);
    }

}
