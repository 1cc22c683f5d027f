/*
 * Fills an AddFolderActivity from a permission response. For the folder permission request in
 * permission mode, it stores the edit and download contact lists and shows their counts. For every
 * request, it stores the template and office filter values.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class PermissionLoadNetCallback extends NetListener {
    final AddFolderActivity activity;
    final String type;

    PermissionLoadNetCallback(AddFolderActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;

        // type is compared by reference, so it must be the ApiConfig constant itself.
        if(type == ApiConfig.SKY_DRIVE_FOLDER_PERMISSION){
            HashMap<String, ArrayList<Contact>> map = ShareParamUtils.parsePermissionMap(json);

            // Outside permission mode, the target lists and their labels are left unchanged.
            if(this.activity.chooseType == this.activity.permissionMode){
                this.activity.uploadTargets = map.get(ShareParamUtils.EDIT_USER_KEY);
                this.activity.downloadTargets = map.get(ShareParamUtils.DOWNLOAD_USER_KEY);

                this.activity.tv_upload_permission.setText(this.activity.uploadTargets.size() + "人");
                this.activity.tv_download_permission.setText(this.activity.downloadTargets.size() + "个");
            }
        }


        // This runs for every type and replaces filterValues each time.
        this.activity.filterValues = ShareParamUtils.parseTemplateParams(json);
    }

}
