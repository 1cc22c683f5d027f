/*
 * Dialog button handler that writes an address into an AddressInputItem. The address text and
 * coordinates are captured when the listener is built. A click applies those stored values,
 * whatever the item shows at that moment. The button index is ignored.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class CustomerAddressConfirmListener implements DialogInterface.OnClickListener {

    final AddCustomerActivity activity;

    final AddressInputItem selector;

    final String value;

    final double currentLatitude;

    final double currentLongitude;

    CustomerAddressConfirmListener(AddCustomerActivity addcustomeractivity, AddressInputItem addressinputitem, String s, double d, double d1) {
        this.activity = addcustomeractivity;
        selector = addressinputitem;
        value = s;
        currentLatitude = d;
        currentLongitude = d1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        selector.setAddress(value, currentLatitude, currentLongitude);
    }
}
