/*
 * Dialog button handler that applies a key to an address field through setAddress, together with a
 * min and max range. All three values are fixed when the listener is built, unlike the variant
 * that reads the field's current input.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class RangeConfirmListener implements DialogInterface.OnClickListener {
    final CommonOptionActivity activity;

    final AddressInputItem field;
    final String key;
    final double minValue;
    final double maxValue;

    RangeConfirmListener(CommonOptionActivity activity, AddressInputItem field, String key, double minValue, double maxValue) {
        this.activity = activity;
        this.field = field;
        this.key = key;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        field.setAddress(key, minValue, maxValue);
    }
}
