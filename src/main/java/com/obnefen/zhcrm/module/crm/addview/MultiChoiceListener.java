/*
 * Toggle handler for the multi-select dialog: sets the tapped option's status to 1 or 0 directly
 * in the field's options list. Negative positions are ignored, and the text changes only on
 * confirm.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultiChoiceField field;

    MultiChoiceListener(MultiChoiceField field) {
        this.field = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0) {
            ((SelectOption) this.field.options.get(which)).setStatus(isChecked ? 1 : 0);
        }
    }
}
