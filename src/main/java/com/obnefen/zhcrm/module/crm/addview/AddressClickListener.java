/*
 * Handles a click on an AddressInputItem's address icon by choosing between the change dialog and
 * the address picker.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

class AddressClickListener implements View.OnClickListener {
    final AddressInputItem addressItem;

    AddressClickListener(AddressInputItem addressItem) {
        this.addressItem = addressItem;
    }

    @Override
    public void onClick(View v) {
        // Counts as changed only when a previous address exists and the current text differs from
        // it, so an empty lastAddress goes straight to the picker.
        boolean isChanged = !TextUtils.isEmpty(addressItem.lastAddress)
                && !addressItem.lastAddress.equals(addressItem.getInputText());
        if (isChanged) {
            addressItem.showChangeDialog();
        } else {
            addressItem.startAddressSelect();
        }
    }
}
