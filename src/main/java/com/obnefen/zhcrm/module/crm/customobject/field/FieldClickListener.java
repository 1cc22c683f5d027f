/*
 * Row click handler for ChoiceField: it does nothing while clickEnabled is false, opens the option
 * list for type 3 and opens the date picker for type 4; other types are ignored.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class FieldClickListener implements View.OnClickListener {
    final ChoiceField owner;

    FieldClickListener(ChoiceField field) {
        this.owner = field;
    }

    @Override
    public void onClick(View v) {
        if (!owner.clickEnabled) {
            return;
        }

        if (owner.inputType == 3) {
            owner.showOptionDialog();
        } else if (owner.inputType == 4) {
            owner.showDateDialog();
        }
    }
}
