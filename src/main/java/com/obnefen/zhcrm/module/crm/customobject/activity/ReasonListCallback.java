/*
 * Fills the reason activity's reasons array from the paramName of each entry in the response's
 * data array. An absent or empty array leaves reasons as it was, and errors are only logged, so
 * the picker reports no reasons if none were loaded before.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class ReasonListCallback extends NetListener {
    final BackPoolReseanActivity activity;

    ReasonListCallback(BackPoolReseanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject resp = response.json;
            JSONArray jsonarray = resp.optJSONArray("data");
            if (jsonarray != null && jsonarray.length( ) > 0) {
                activity.reasons = new String[jsonarray.length( )];

                for (int i = 0; i < jsonarray.length( ); i++) {
                    activity.reasons[i] = jsonarray.optJSONObject(i).optString("paramName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }
}
