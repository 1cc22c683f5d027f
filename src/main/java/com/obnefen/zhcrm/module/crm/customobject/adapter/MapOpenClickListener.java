/*
 * Opens MapDetailActivity for a work row's address, taking the coordinates and address text from
 * the row's JSON.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.work.main.MapDetailActivity;

import org.json.JSONObject;

class MapOpenClickListener implements View.OnClickListener {

   MapOpenClickListener(CustomObjectAdapter customObjectAdapter, JSONObject jsonObject) {
       this.customObjectAdapter = customObjectAdapter;
       this.jsonObject = jsonObject;
   }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(v.getContext(),
                    MapDetailActivity.class);
            // getString throws when a key is missing. The catch below logs it, and the tap then
            // does nothing.
            intent.putExtra("index_x", jsonObject.getString("index_x"));
            intent.putExtra("index_y", jsonObject.getString("index_y"));
            intent.putExtra("address", jsonObject.getString("address"));
            // This list always passes false for isShowRoundDetail.
            intent.putExtra("isShowRoundDetail", false);
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final CustomObjectAdapter customObjectAdapter;
    final JSONObject jsonObject;
}
