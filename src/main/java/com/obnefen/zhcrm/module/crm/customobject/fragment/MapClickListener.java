/*
 * Opens a map for a location field. For object type "5" it opens NearByCustomerActivity at the
 * field's coordinates with the record id. For any other type it opens MapDetailActivity showing
 * the point and its label.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.activity.NearByCustomerActivity;
import com.obnefen.zhcrm.module.work.main.MapDetailActivity;

import org.json.JSONObject;

class MapClickListener implements android.view.View.OnClickListener {
    final ObjectOverViewFragment fragment;
    final JSONObject info;

    MapClickListener(ObjectOverViewFragment objectOverViewFragment, JSONObject info) {
        this.fragment = objectOverViewFragment;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if ("5".equals(fragment.superObjectId)) {
            Intent intent = new Intent(fragment.getActivity(), NearByCustomerActivity.class);
            // yaxis is sent as latitude and xaxis as longitude, both as doubles; optDouble yields
            // NaN when a key is missing.
            intent.putExtra("latitude", info.optDouble("yaxis"));
            intent.putExtra("longitude", info.optDouble("xaxis"));
            intent.putExtra("id", fragment.superDataId);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(fragment.getActivity(), MapDetailActivity.class);
            // Here the coordinates go as strings: index_x carries yaxis and index_y carries xaxis,
            // with filedLableName as the address text.
            intent.putExtra("index_x", info.optString("yaxis"));
            intent.putExtra("index_y", info.optString("xaxis"));
            intent.putExtra("address", info.optString("filedLableName"));
            intent.putExtra("type", 2);
            intent.putExtra("isShowRoundDetail", false);
            fragment.startActivity(intent);
        }
    }
}
