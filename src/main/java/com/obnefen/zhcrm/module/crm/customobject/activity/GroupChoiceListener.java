/*
 * Handles the pick in the group dialog: it posts the chosen group id and the record's dataId to
 * the move-to-group URL, and the reply goes to MoveGroupResultCallback.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class GroupChoiceListener implements DialogInterface.OnClickListener {
    final MoveGroupCallback parent;
    final String[] groupIds;

    GroupChoiceListener(MoveGroupCallback parent, String[] groupIds) {
        this.parent = parent;
        this.groupIds = groupIds;
    }

    public void onClick(DialogInterface dialog, int which) {
        // `which` is a position in the dialog's list, and groupIds was built in the same order as
        // the names shown, so the two line up one to one.
        String groupId = groupIds[which];
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("myGroupId", groupId));
        params.add(new BasicNameValuePair("dataIds", parent.activity.dataId));
        // The result callback keeps this listener so it can reach the activity through
        // parent.parent for its toast.
        NetUtils.postAsync(ApiConfig.MOVE_TO_GROUP_URL, params, new MoveGroupResultCallback(this));
    }
}
