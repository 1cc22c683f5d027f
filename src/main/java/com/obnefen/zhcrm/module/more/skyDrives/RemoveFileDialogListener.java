/*
 * Handles a choice in an upload row's option dialog. Choice 0 passes the item to uploadIfConfirmed
 * with true; any other choice deletes the task from the database and shows the tasks that remain.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.DialogInterface;

import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.data.DBManager;

class RemoveFileDialogListener implements DialogInterface.OnClickListener {
    final AddUpLoadActivity.UploadItemClickListener owner;
    final SimpleItemBean item;

    RemoveFileDialogListener(AddUpLoadActivity.UploadItemClickListener owner, SimpleItemBean item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            owner.activity.uploadIfConfirmed(item, true);
        } else {
            DBManager.getInstance().deleteUploadTask(item.getKey());
            // Replaced by a fresh query, so the deleted task drops out of the list.
            owner.activity.uploadRecords = DBManager.getInstance().getUploadTasks();
            owner.activity.uploadAdapter.refreshList(owner.activity.uploadRecords);
        }
    }
}
