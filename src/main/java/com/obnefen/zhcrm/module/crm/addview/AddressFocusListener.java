package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * The pick-address icon is only shown while a JSON address field has focus.
 */
class AddressFocusListener implements View.OnFocusChangeListener {
    final AddressInputItem addressItem;

    AddressFocusListener(AddressInputItem addressItem) {
        this.addressItem = addressItem;
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        addressItem.setSelectedState(isFocus);

        // The listener is set on every focus change; a row without the icon has nothing to show.
        if (addressItem.addressIcon != null) {
            addressItem.addressIcon.setOnClickListener(addressItem.clickListener);
            if (isFocus && addressItem.isJsonAddress) {
                addressItem.addressIcon.setVisibility(View.VISIBLE);
            } else {
                addressItem.addressIcon.setVisibility(View.GONE);
            }
        }
    }
}
