/*
 * Restarts positioning on click by starting the activity's location client and asking it for a
 * fresh fix; nothing happens while the client is null.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class LocateClickListener implements View.OnClickListener {
    final NearByCustomerActivity activity;

    LocateClickListener(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (null != activity.locationClient) {
            activity.locationClient.start();
            activity.locationClient.requestLocation();
        }
    }
}
