/*
 * Item handler of the single-choice list that clears every status, marks the tapped option chosen,
 * shows its value and closes the dialog; which indexes options directly because the list was built
 * in the same order.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

class SingleChoiceListener implements DialogInterface.OnClickListener {
    final ChoiceField owner;


    SingleChoiceListener(ChoiceField field) {
        owner = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (SelectOption option : owner.options) {
            option.setStatus(0);
        }

        owner.options.get(which).setStatus(1);
        owner.valueView.setText(owner.options.get(which).getValue());
        dialog.dismiss();
    }
}
