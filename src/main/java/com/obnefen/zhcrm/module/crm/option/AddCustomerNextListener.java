/*
 * Click handler that ignores the tapped view and triggers AddCustomerActivity.submitCustomer to
 * send the form.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCustomerNextListener implements View.OnClickListener {

    final AddCustomerActivity activity;

    AddCustomerNextListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.submitCustomer();
    }
}
