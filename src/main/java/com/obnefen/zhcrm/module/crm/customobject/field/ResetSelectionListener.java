/*
 * Button handler of the multi-choice dialog that writes the display values of the options now
 * marked chosen into the owner's text view and closes the dialog.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

class ResetSelectionListener implements DialogInterface.OnClickListener {
    final ChoiceField owner;

    ResetSelectionListener(ChoiceField field) {
        owner = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.valueView.setText(owner.formatValue(false));
        dialog.dismiss();
    }
}
