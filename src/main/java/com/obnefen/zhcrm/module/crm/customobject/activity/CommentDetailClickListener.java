/*
 * Opens CommentObjectDetailActivity for one record. The object id and data id go in as extras, and
 * the activity starts for a result with request code 300, so the list screen can react when it
 * returns.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

class CommentDetailClickListener implements View.OnClickListener {
    final TransactListActivity.TransactListAdapter holder;
    final StringBuilder objectId;
    final String dataId;

    CommentDetailClickListener(TransactListActivity.TransactListAdapter holder, StringBuilder builder, String dataId) {
        this.holder = holder;
        this.objectId = builder;
        this.dataId = dataId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.activity.getSelf(),
                CommentObjectDetailActivity.class);
        // The object id is read from the StringBuilder at click time, not at construction, so
        // later edits to that builder change what is sent.
        intent.putExtra("objectId", objectId.toString());
        intent.putExtra("dataId", dataId);
        if (intent != null) {
            holder.activity.getSelf().startActivityForResult(intent, 300);
        }
    }
}
