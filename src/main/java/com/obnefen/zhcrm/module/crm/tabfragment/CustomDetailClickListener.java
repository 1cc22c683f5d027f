/*
 * Opens CommentObjectDetailActivity for the record named by a row's "customId" field, with the
 * fixed objectId "5" and isPublic "0". MonTabAdapter attaches it to the tv_cjje_custom view of the
 * layout used for tabType 1.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class CustomDetailClickListener implements View.OnClickListener {
    final MonTabAdapter adapter;
    final JSONObject item;

    CustomDetailClickListener(MonTabAdapter adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), CommentObjectDetailActivity.class);
        intent.putExtra("objectId", "5");
        intent.putExtra("dataId",item.optString("customId"));
        intent.putExtra("isPublic", "0");
        // Request code 300 goes to the activity that hosts the fragment.
        adapter.fragment.getActivity().startActivityForResult(intent, 300);
    }
}
