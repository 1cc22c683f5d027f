/*
 * Dialog button handler for AddFormActivity that writes a preset address into an AddressInputItem.
 * The text and coordinates are captured when the listener is built. A click applies those stored
 * values, whatever the item shows at that moment.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class FormAddressConfirmListener implements DialogInterface.OnClickListener {

    final AddFormActivity activity;

    final AddressInputItem selector;

    final String value;

    final double currentLatitude;

    final double currentLongitude;

    FormAddressConfirmListener(AddFormActivity addformactivity, AddressInputItem addressinputitem, String s, double d, double d1) {
        this.activity = addformactivity;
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
