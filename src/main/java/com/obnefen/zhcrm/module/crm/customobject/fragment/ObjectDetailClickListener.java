/*
 * Opens CommentObjectDetailActivity for the record a field links to, passing its linkObjectId and
 * linkDataId; a key missing from info is sent as an empty string, since optString defaults to "".
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;

import org.json.JSONObject;

class ObjectDetailClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;
    final JSONObject info;

    ObjectDetailClickListener(ObjectOverViewFragment objectOverViewFragment, JSONObject info) {
        this.fragment = objectOverViewFragment;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), CommentObjectDetailActivity.class);
        intent.putExtra("objectId", info.optString("linkObjectId"));
        intent.putExtra("dataId", info.optString("linkDataId"));
        fragment.startActivity(intent);
    }
}
