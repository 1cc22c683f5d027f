/*
 * Handles the reply listing the allowed users. It joins their "userId" values into a comma list
 * and opens SelectContactsActivity for a single choice limited to those users.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;

import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;

class SelectContactsCallback extends NetListener {
    final CommentObjectDetailActivity.OperationItemClickListener parent;

    SelectContactsCallback(CommentObjectDetailActivity.OperationItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void netSuccess(NetResponse response) {
        Intent intent = new Intent(parent.activity.getSelf(), SelectContactsActivity.class);
        JSONArray datas = response.json.optJSONArray("data");
        StringBuilder ownerIds = new StringBuilder();
        // The ids are joined with commas and no trailing comma: userIds "3" and "7" give "3,7". An
        // empty array gives an empty string.
        for (int i = 0; i < datas.length(); i++) {
            ownerIds.append(datas.optJSONObject(i).optString("userId"));
            if (i != datas.length() - 1) {
                ownerIds.append(",");
            }
        }
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("isShowPosition", true);
        intent.putExtra("showType", 0x6a);
        intent.putExtra("givenUserIds", ownerIds.toString());
        // maxChoiceCount 1 limits the picker to one person; the pick returns to the detail
        // activity with request code 0x190.
        intent.putExtra("maxChoiceCount", 1);
        parent.activity.startActivityForResult(intent, 0x190);
    }
}
