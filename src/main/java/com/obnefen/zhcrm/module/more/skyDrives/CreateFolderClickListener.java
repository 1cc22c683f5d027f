/*
 * Handles the confirm button of a name-entry dialog. An empty name gets a toast and nothing is
 * sent. Otherwise it posts the item's id, the activity's current folderId and the typed name to
 * the rename endpoint through the activity's postForm.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class CreateFolderClickListener implements DialogInterface.OnClickListener {
    final SkyDrivesActivity.FileMenuListener dialogHolder;
    final EditText nameEdit;

    CreateFolderClickListener(SkyDrivesActivity.FileMenuListener holder, EditText edit) {
        this.dialogHolder = holder;
        this.nameEdit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the empty string is rejected; a name made only of spaces passes this check and is
        // sent as typed.
        if (TextUtils.isEmpty(this.nameEdit.getText().toString())) {
            CommonUtils.showToast((Context) this.dialogHolder.activity.getSelf(), (CharSequence) "文件夹或文件名称不能为空");
            return;
        }
        List<NameValuePair> params = new ArrayList();
        // The id is turned into text by concatenating it with an empty string, as form values are
        // strings.
        params.add(new BasicNameValuePair("id", "" + this.dialogHolder.item.getId()));
        params.add(new BasicNameValuePair("folderId", this.dialogHolder.activity.folderId));
        params.add(new BasicNameValuePair("fileName", this.nameEdit.getText().toString()));

        this.dialogHolder.activity.postForm(params, ApiConfig.SKY_DRIVE_RENAME);
    }
}
