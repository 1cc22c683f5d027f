/*
 * Opens the map detail screen for the row captured when its address was bound, passing its
 * index_x, index_y and address strings. If any of the three keys is missing, getString throws, the
 * exception is printed and no screen opens.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.main.MapDetailActivity;

import org.json.JSONObject;

class MapClickListener implements View.OnClickListener {
    final CustomObjectAdapter2 adapter;
    final JSONObject item;

    MapClickListener(CustomObjectAdapter2 adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(v.getContext(), MapDetailActivity.class);
            intent.putExtra("index_x", item.getString("index_x"));
            intent.putExtra("index_y", item.getString("index_y"));
            intent.putExtra("address", item.getString("address"));
            intent.putExtra("isShowRoundDetail", false);
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
