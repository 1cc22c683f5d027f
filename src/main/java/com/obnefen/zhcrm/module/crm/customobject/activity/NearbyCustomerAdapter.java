/*
 * Fills one nearby-customer row from a JSON item: its 1-based number, name, address and distance
 * in kilometres from the activity's current centre. convert is the entry point from CommonAdapter
 * and only casts the item to JSONObject.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class NearbyCustomerAdapter extends CommonAdapter {
    final NearByCustomerActivity activity;

    NearbyCustomerAdapter(NearByCustomerActivity activity, Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.activity = activity;
    }

    public void bindView(ViewHolder vh, JSONObject data, int position) {
        TextView tv_companyName = (TextView) vh.findView(R.id.tv_companyName);
        TextView tv_position = (TextView) vh.findView(R.id.tv_position);
        TextView tv_distance = (TextView) vh.findView(R.id.tv_distance);
        TextView tv_address = (TextView) vh.findView(R.id.tv_address);
        // Numbering starts at 1, matching the numbered map markers drawn for the same customers
        // list.
        tv_position.setText((position + 1) + "");
        tv_companyName.setText(data.optString("customerName"));
        double distance = DistanceUtil.getDistance(new LatLng(activity.latitude, activity.longitude), new LatLng(data.optDouble("lat"), data.optDouble("lng")));
        // DistanceUtil gives metres, so 1234.5 m becomes "1.23" before the unit suffix is added.
        String distanceStr = String.format("%.2f", distance / 1000);
        tv_distance.setText(distanceStr + "公里");
        tv_address.setText(data.optString("address"));

    }

    @Override
    public void convert(ViewHolder vh, Object item, int position) {
        bindView(vh, (JSONObject) item, position);
    }
}
