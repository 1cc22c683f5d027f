/*
 * Opens CommentObjectDetailActivity when a list row is tapped. It passes the fixed objectId "6",
 * the row's "id" field as dataId and isPublic "0". The hosting activity starts it with request
 * code 300, so any result arrives in that activity rather than in the fragment.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class ChanceDetailClickListener implements View.OnClickListener{
    final MonTabAdapter adapter;
    final JSONObject item;

    ChanceDetailClickListener(MonTabAdapter adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), CommentObjectDetailActivity.class);
        intent.putExtra("objectId", "6");
        intent.putExtra("dataId",item.optString("id"));
        intent.putExtra("isPublic", "0");
        adapter.fragment.getActivity().startActivityForResult(intent, 300);

    }
}
