/*
 * Confirm handler for the multi-select dialog: shows the values, not the keys, of the options with
 * status 1, joined by commas.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MultiChoiceField field;

    ConfirmClickListener(MultiChoiceField field) {
        this.field = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.field.valueText.setText(MultiChoiceField.selectedTextOf(this.field, false));
    }
}
