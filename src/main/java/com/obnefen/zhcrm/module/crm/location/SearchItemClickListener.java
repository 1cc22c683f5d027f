/*
 * Returns the coordinates of the tapped search hit to the screen that opened
 * SearchAddressActivity, then closes it.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchAddressActivity activity;

    SearchItemClickListener(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps beyond poiList, or made before any result arrived, do nothing.
        if (activity.poiList != null
                && position < activity.poiList.size()) {
            LatLng latLng = activity.poiList.get(position).location;

            // The launching intent is reused as the result, so its city and address extras travel
            // back too, alongside latitude and longitude.
            Intent intent = activity.getIntent();
            intent.putExtra("latitude", latLng.latitude);
            intent.putExtra("longitude", latLng.longitude);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
