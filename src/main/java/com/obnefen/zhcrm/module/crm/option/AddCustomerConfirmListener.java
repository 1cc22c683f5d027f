/*
 * Click handler that ignores the tapped view and starts the activity's type selection through
 * selectChanceType.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCustomerConfirmListener implements View.OnClickListener {

    final AddCustomerActivity activity;

    AddCustomerConfirmListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectChanceType();
    }
}
