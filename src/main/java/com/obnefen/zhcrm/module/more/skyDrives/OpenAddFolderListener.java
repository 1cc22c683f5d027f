/*
 * Click handler that opens AddFolderActivity with the current folderId as a string extra and waits
 * for its result under request code 100.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;
import android.view.View;

class OpenAddFolderListener implements View.OnClickListener {
    final ChooseFolderActivity activity;

    OpenAddFolderListener(ChooseFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(), AddFolderActivity.class);
        intent.putExtra("folderId", "" + activity.folderId);
        intent.putExtra("folderId", "" + activity.folderId);
        activity.startActivityForResult(intent, 100);
    }
}
