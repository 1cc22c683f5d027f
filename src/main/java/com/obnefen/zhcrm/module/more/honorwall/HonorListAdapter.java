/*
 * Binds each project row by showing the item's projName, coloured honor_red when the item's id
 * equals the activity's current wallId and color_1 otherwise, so the selected project stands out.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

/*** 列表适配器 * */
class HonorListAdapter extends CommonAdapter {
    final HonorWallActivity activity;

    HonorListAdapter(HonorWallActivity activity, Context context, List data, int laytoutId) {
        super(context, data, laytoutId);
        this.activity = activity;
    }

    public void bindProjectItem(ViewHolder holder, JSONObject item, int position) {
        holder.setText(R.id.tv_product_name, item.optString("projName"));
        // wallId must not be null here, because equals is called on it; an item with no id is
        // compared as an empty string.
        if (activity.wallId.equals(item.optString("id"))) {
            holder.setTextColor(R.id.tv_product_name, activity.getResources().getColor(R.color.honor_red));
        } else {
            holder.setTextColor(R.id.tv_product_name, activity.getResources().getColor(R.color.color_1));
        }
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Every item is cast to JSONObject, so the data list must hold only those.
        bindProjectItem(holder, (JSONObject) item, position);
    }
}
