/*
 * Makes a tap on a row's edit icon focus its field through requestInputFocus, which first restores
 * focusability.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

class EditIconClickListener implements View.OnClickListener {
    final BaseInputItem owner;

    EditIconClickListener(BaseInputItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestInputFocus();
    }
}
