/*
 * Tick handler of the multi-choice dialog that sets the status of the option at index which to 1
 * or 0. The index matches because showOptionDialog builds items in options order.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ChoiceField owner;

    MultiChoiceListener(ChoiceField field) {
        owner = field;

    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0) {
            SelectOption option = owner.options.get(which);
            option.setStatus(isChecked ? 1 : 0);
        }
    }
}
