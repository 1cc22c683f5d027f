/*
 * Dialog button handler that applies the address field's current input text to the field through
 * setAddress, with the min and max values fixed at construction. The text is read when the button
 * is clicked, not stored in advance.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;

class DefaultConfirmListener implements DialogInterface.OnClickListener {
    final AddressInputItem field;
    final double minValue;
    final double maxValue;
    final CommonOptionActivity activity;

    DefaultConfirmListener(CommonOptionActivity activity, AddressInputItem field, double minValue, double maxValue) {
        this.activity = activity;
        this.field = field;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        field.setAddress(field.getInputText(), minValue, maxValue);
    }
}
