/*
 * Handler for the single-choice dialog: clears every option's status, gives the tapped option
 * status 1 and shows its value in valueText at once, with no confirm step.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

class SingleChoiceListener implements DialogInterface.OnClickListener {
    final MultiChoiceField field;

    SingleChoiceListener(MultiChoiceField field) {
        this.field = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (SelectOption item : this.field.options) {
            item.setStatus(0);
        }
        SelectOption option = (SelectOption) this.field.options.get(which);
        option.setStatus(1);
        this.field.valueText.setText(option.getValue());
    }
}
