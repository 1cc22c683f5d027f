/*
 * Handles a successful file request. It first closes the open action menu. For delete, rename,
 * share, leave-share, cancel-share and move, it shows the server's msg and reloads the list with
 * loadData(true). For the share-members request, it opens ContactManagerActivity with the current
 * members preselected for editing.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

class FileOperationNetCallback extends NetListener {
    final SkyDrivesActivity activity;
    final String action;

    FileOperationNetCallback(SkyDrivesActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (this.activity.menuDialog != null) {
            this.activity.menuDialog.dismiss();
        }
        // action is compared by reference, so the caller must pass the ApiConfig constant itself,
        // not an equal string built elsewhere.
        if (this.action == ApiConfig.SKY_DRIVE_DELETE || this.action == ApiConfig.SKY_DRIVE_RENAME || this.action == ApiConfig.SKY_DRIVE_SHARE
                || this.action == ApiConfig.SKY_DRIVE_EXIT_SHARE) {
            CommonUtils.showToast((Context) this.activity.getSelf(), (CharSequence) response.json.optString("msg"));
            this.activity.loadData(true);
        } else if (this.action == ApiConfig.SKY_DRIVE_CANCEL_SHARE) {
            CommonUtils.showToast((Context) this.activity.getSelf(), (CharSequence) response.json.optString("msg"));
            this.activity.loadData(true);
        } else if (this.action == ApiConfig.SKY_DRIVE_MOVE) {
            CommonUtils.showToast((Context) this.activity.getSelf(), (CharSequence) response.json.optString("msg"));
            this.activity.loadData(true);
        } else if (this.action == ApiConfig.SKY_DRIVE_SHARE_MEMBERS) {
            Intent intent = new Intent(activity.getSelf(), ContactManagerActivity.class);

            // Departments from the response become scope contacts placed ahead of the individual
            // members in the preselection.
            ArrayList<Contact> contacts = ShareParamUtils.parseReceivers(response.json);

            intent.putExtra("selectContacts", contacts);
            intent.putExtra("chooseType", 2);
            intent.putExtra("emptyTip", "成员不能为空");
            // Request code 104 lets the activity tell this picker's result apart from others.
            activity.startActivityForResult(intent, 104);
        }
    }
}
