/*
 * Wires the locate button to SelectAddressActivity.relocate, which asks the running location
 * client for a fresh fix.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final SelectAddressActivity activity;

    LocationClickListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relocate();
    }
}
