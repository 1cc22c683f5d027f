/*
 * Binds each JSONObject in InfoCardActivity's list to a row showing its count and name; optString
 * yields an empty string for a missing key, so such a row shows empty text.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class InfoCardAdapter extends CommonAdapter {

    final InfoCardActivity activity;

    InfoCardAdapter(InfoCardActivity activity,
                           Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        JSONObject data = (JSONObject) item ;
        bindCountItem(holder, data, position);
    }

    public void bindCountItem(ViewHolder holder, JSONObject data, int position) {

        holder.setText(R.id.tv_count, data.optString("count"));
        holder.setText(R.id.tv_name, data.optString("name"));
    }
}
