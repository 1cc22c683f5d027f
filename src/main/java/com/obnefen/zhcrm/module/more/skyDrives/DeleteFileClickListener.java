/*
 * Confirm handler that deletes the item held by a FileMenuListener: it sends that item's id in the
 * "ids" parameter to the delete endpoint through the activity's postForm.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.DialogInterface;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    final SkyDrivesActivity.FileMenuListener dialogHolder;

    DeleteFileClickListener(SkyDrivesActivity.FileMenuListener holder) {
        this.dialogHolder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<NameValuePair> params = new ArrayList();
        // The key is "ids" even though only this one item's id is sent.
        params.add(new BasicNameValuePair("ids", "" + this.dialogHolder.item.getId()));

        this.dialogHolder.activity.postForm(params, ApiConfig.SKY_DRIVE_DELETE);
    }
}
