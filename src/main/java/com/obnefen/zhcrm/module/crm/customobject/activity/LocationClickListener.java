package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * The customer's address pin: the map of customers around that address ("yaxis1" latitude,
 * "xaxis1" longitude).
 */
class LocationClickListener implements View.OnClickListener {

    final CustomerDetailActivity activity;
    final JSONObject address;

    LocationClickListener(CustomerDetailActivity activity, JSONObject address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(), NearByCustomerActivity.class);
        // optDouble gives NaN when "yaxis1" or "xaxis1" is missing, and that NaN is passed on as
        // it is.
        intent.putExtra("latitude", address.optDouble("yaxis1"));
        intent.putExtra("longitude", address.optDouble("xaxis1"));
        intent.putExtra("id", activity.dataId);
        intent.putExtra("isPublic", activity.isPublic);
        // Started without a request code, so nothing comes back to this screen.
        activity.startActivity(intent);
    }
}
