/*
 * Handles the confirm click on AddFolderActivity. It checks the optional folder name, turns the
 * activity's uploadTargets and downloadTargets contacts into comma-separated id fields, and posts
 * them asynchronously. When chooseType equals permissionMode, the request updates the permissions
 * of folderId; otherwise it creates a folder under folderId. The reply goes to a
 * FolderActionNetCallback built around this listener.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class CreateFolderListener implements android.view.View.OnClickListener {
    final AddFolderActivity activity;

    CreateFolderListener(AddFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String val = "";
        // The name is read and checked only while the name row is visible; with the row hidden,
        // val stays empty and no groupName field is sent.
        if (activity.ll_addFileName.getVisibility() == View.VISIBLE) {
            val = activity.ed_fileName.getText().toString();
            if (TextUtils.isEmpty(val)) {
                CommonUtils.showToast(activity.getSelf(), "文件夹名称不能为空");
                return;
            }
            // The limit counts Java chars, so a 20-character name passes, while 21 is rejected
            // with a toast before any request.
            if (val.length() > 20) {
                CommonUtils.showToast(activity.getSelf(), "文件夹名称不能超过20个字");
                return;
            }

        }
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(val)) {
            nvps.add(new BasicNameValuePair("groupName", val));
        }

        StringBuilder userIds = new StringBuilder();
        // Each upload target adds one id plus a trailing comma: a department adds its scope type
        // and a person adds their user id, so department 5 and user 12 give "5,12,".
        for (Contact contact : activity.uploadTargets) {
            if (contact.getScope() != null) {// 部门
                userIds.append(contact.getScope().getScopeType() + ",");
            } else {// 个人
                userIds.append(contact.getUserId() + ",");
            }
        }

        if (userIds != null && userIds.length() > 0) {
            // Cutting at the last comma drops the trailing separator, so "5,12," is sent as
            // "5,12"; with no targets the field is left out.
            nvps.add(new BasicNameValuePair("groupUserIds",
                    userIds.substring(0, userIds.lastIndexOf(","))));
        }
        StringBuilder userIdsAfter = new StringBuilder();
        StringBuilder groupIds = new StringBuilder();
        for (Contact contact : activity.downloadTargets) {
            if (contact.getScope() != null) {// 部门
                //公司全员
                if (contact.getScope().getScopeType() == -1) {
                    groupIds.append("0,");
                } else {
                    groupIds.append(contact.getScope().getScopeType() + ",");
                }

            } else {// 个人
                userIdsAfter.append(contact.getUserId() + ",");
            }
        }
        if (userIdsAfter != null && userIdsAfter.length() > 0) {

            nvps.add(new BasicNameValuePair("nomalDataUserIds", userIdsAfter.substring(0,
                    userIdsAfter.lastIndexOf(","))));
        }
        if (groupIds != null && groupIds.length() > 0) {

            nvps.add(new BasicNameValuePair("nomalDataGroupIds", groupIds.substring(0,
                    groupIds.lastIndexOf(","))));
        }
        String funName = "";
        // Permission mode sends the folder as "id", while creation sends it as "folderId", the
        // parent that receives the new folder.
        if (activity.chooseType == activity.permissionMode) {
            nvps.add(new BasicNameValuePair("id", activity.folderId));
            funName = ApiConfig.UPDATE_FOLDER_PERMISSION;
        } else {
            // 添加文件夹
            nvps.add(new BasicNameValuePair("folderId", activity.folderId));
            funName = ApiConfig.ADD_FOLDER;
        }
        NetUtils.postAsync(funName, nvps, new FolderActionNetCallback(this));

    }

}
