/*
 * Opens CommentObjectDetailActivity for a record taken from one list row's JSON, starting it for a
 * result with request code 300 like the comment detail listener.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class CustomDetailClickListener implements View.OnClickListener {
    final TransactListActivity.TransactListAdapter holder;
    final JSONObject customData;

    CustomDetailClickListener(TransactListActivity.TransactListAdapter holder,
                              JSONObject customData) {
        this.holder = holder;
        this.customData = customData;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity.getSelf(),
                CommentObjectDetailActivity.class);
        // The object id is fixed at "5" here rather than read from the row. The dataId comes from
        // the row's customId, and optString gives an empty string when that key is absent.
        intent.putExtra("objectId", "5");
        intent.putExtra("dataId", customData.optString("customId"));
        intent.putExtra("isPublic","0");
        holder.activity.getSelf().startActivityForResult(intent, 300);
    }
}
