/*
 * Closes the NearByCustomerActivity it was built with when the attached view is clicked.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NearByCustomerActivity activity;

    CloseClickListener(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
