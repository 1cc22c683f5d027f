/*
 * Click handler that passes the tapped view straight to AddCustomerActivity.addMore; it keeps no
 * state apart from the activity reference.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCustomerAddMoreListener implements View.OnClickListener {

    final AddCustomerActivity activity;

    AddCustomerAddMoreListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.addMore(view);
    }
}
