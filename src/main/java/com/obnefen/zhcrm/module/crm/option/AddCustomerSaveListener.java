/*
 * Click handler that ignores the tapped view and closes AddCustomerActivity through
 * closeWithAnimation.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class AddCustomerSaveListener implements View.OnClickListener {

    final AddCustomerActivity activity;

    AddCustomerSaveListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onClick(View view) {
        activity.closeWithAnimation();
    }
}
