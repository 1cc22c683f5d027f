/*
 * Dialog button handler for AddFormActivity that reads the item's current input text at click
 * time. It passes that text to setAddress with the latitude and longitude captured at
 * construction.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class FormLocationPickListener implements DialogInterface.OnClickListener {

    final AddFormActivity activity;

    final AddressInputItem selector;

    final double currentLatitude;

    final double currentLongitude;

    FormLocationPickListener(AddFormActivity addformactivity, AddressInputItem addressinputitem, double d, double d1) {
        this.activity = addformactivity;
        selector = addressinputitem;
        currentLatitude = d;
        currentLongitude = d1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        selector.setAddress(selector.getInputText(), currentLatitude, currentLongitude);
    }
}
