/*
 * Handles the group list reply: it turns "groupList" into matching id and name arrays and shows a
 * "移至分组" list dialog whose pick is handled by GroupChoiceListener.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MoveGroupCallback extends NetListener {
    final CommentObjectDetailActivity activity;

    MoveGroupCallback(CommentObjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONArray groups = response.json.optJSONArray("groupList");
        // The two arrays are parallel: the name at index i in the dialog belongs to groupIds[i],
        // and GroupChoiceListener relies on that. An empty list gives an empty dialog.
        String[] groupIds = new String[groups.length()];
        String[] groupNames = new String[groups.length()];
        for (int i = 0; i < groups.length(); i++) {
            JSONObject item = groups.optJSONObject(i);
            String groupId = item.optString("id");
            String groupName = item.optString("groupName");
            groupIds[i] = groupId;
            groupNames[i] = groupName;
        }
        // The listener keeps this callback, so it can later read the activity's dataId.
        CommonUtils.buildListDialog(
                activity.getSelf(), "移至分组", groupNames,
                new GroupChoiceListener(this, groupIds)).show();
    }

}
