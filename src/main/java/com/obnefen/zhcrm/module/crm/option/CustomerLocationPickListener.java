/*
 * Dialog button handler that reads the AddressInputItem's current input text at click time. It
 * passes that text to setAddress with the latitude and longitude captured when the listener was
 * built. The button index is ignored.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class CustomerLocationPickListener implements DialogInterface.OnClickListener {

    final AddCustomerActivity activity;

    final AddressInputItem selector;

    final double currentLatitude;

    final double currentLongitude;

    CustomerLocationPickListener(AddCustomerActivity addcustomeractivity, AddressInputItem addressinputitem, double d, double d1) {
        this.activity = addcustomeractivity;
        selector = addressinputitem;
        currentLatitude = d;
        currentLongitude = d1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        selector.setAddress(selector.getInputText(), currentLatitude, currentLongitude);
    }
}
