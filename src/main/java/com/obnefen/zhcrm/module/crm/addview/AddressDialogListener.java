/*
 * Handles the two buttons of AddressInputItem's change dialog: it sets the search flag, clears the
 * stored coordinates on the negative button, and then opens the address picker for every button.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.DialogInterface;
import android.text.TextUtils;

class AddressDialogListener implements DialogInterface.OnClickListener {
    final AddressInputItem addressItem;

    AddressDialogListener(AddressInputItem addressItem) {
        this.addressItem = addressItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // With both values at -1, startAddressSelect sends no latitude or longitude
                // extras.
                addressItem.latitude = -1;
                addressItem.longitude = -1;
                addressItem.isSearch = true;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (TextUtils.isEmpty(addressItem.lastAddress)) {
                    addressItem.isSearch = false;
                } else {
                    addressItem.isSearch = true;
                }
                break;
            default:
                break;
        }
        addressItem.startAddressSelect();
    }
}
