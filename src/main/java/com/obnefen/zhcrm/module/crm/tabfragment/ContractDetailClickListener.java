/*
 * Opens CommentObjectDetailActivity for a tapped row, taking both objectId and dataId from the
 * row's own JSON fields rather than fixed values, with isPublic fixed at "0".
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class ContractDetailClickListener implements View.OnClickListener {
    final MonTabAdapter adapter;
    final JSONObject item;

    ContractDetailClickListener(MonTabAdapter adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), CommentObjectDetailActivity.class);
        intent.putExtra("objectId", item.optString("objectId"));
        intent.putExtra("dataId", item.optString("dataId"));
        intent.putExtra("isPublic", "0");
        // The screen is started through the fragment's activity, not the fragment, so the result
        // for request code 300 is delivered to that activity's onActivityResult.
        adapter.fragment.getActivity().startActivityForResult(intent, 300);
    }
}
