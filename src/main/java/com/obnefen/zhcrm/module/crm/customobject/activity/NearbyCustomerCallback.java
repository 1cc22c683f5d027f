/*
 * Redraws the nearby-customer map and list from a search response. It wipes every map overlay and
 * the customers list, puts the centre marker back at the stored coordinates, then adds each
 * returned customer to the list and draws a numbered marker for it. Finally it hands the list to
 * the adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;

class NearbyCustomerCallback extends NetListener {
    final NearByCustomerActivity activity;

    NearbyCustomerCallback(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // Clearing the map also removes the old centre marker, which is why it is added again
        // right after.
        activity.baiduMap.clear();
        activity.customers.clear();
        MarkerOptions ooA = new MarkerOptions().position(new LatLng(activity.latitude, activity.longitude)).icon(activity.locationIcon);
        activity.locationMarker = (Marker) (activity.baiduMap.addOverlay(ooA));
        activity.locationMarker.setIcon(activity.locationIcon);

        // A response without "dataList" gives null here, and the loop then draws no items.
        final JSONArray array = response.json.optJSONArray("dataList");
        for (int i = 0; array != null && i < array.length(); i++) {
            activity.customers.add(array.optJSONObject(i));
            // Reads back the item just added at index i; the list was emptied first, so list
            // indexes match array indexes.
            double itemLat = activity.customers.get(i).optDouble("lat");
            double itemLng = activity.customers.get(i).optDouble("lng");
            // The marker icon is rendered from this TextView, so the number on the map matches the
            // row's 1-based number in the list.
            TextView numView = new TextView(activity.getSelf());
            numView.setText((i + 1) + "");
            numView.setBackgroundResource(R.drawable.icon_nearby_customer_big);
            numView.setPadding(0, 5, 0, 0);
            numView.setTextSize(11);
            numView.setTextColor(activity.getResources().getColor(R.color.color_6));
            numView.setGravity(Gravity.CENTER_HORIZONTAL);
            BitmapDescriptor itemIcon = BitmapDescriptorFactory.fromView(numView);
            ooA = new MarkerOptions().position(new LatLng(itemLat, itemLng)).icon(itemIcon);
            Marker itemMarker = (Marker) (activity.baiduMap.addOverlay(ooA));
            itemMarker.setIcon(itemIcon);
        }
        activity.adapter.refreshList(activity.customers);
    }
}
