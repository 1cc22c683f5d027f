/*
 * Lets a whole row toggle its check box: a click anywhere on the row replays a click on the stored
 * CheckBox through performClick, which flips it and fires its listeners.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleClickListener implements View.OnClickListener {

    final TransferActivity activity;
    final CheckBox checkBox;

    CheckBoxToggleClickListener(TransferActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.performClick();
    }
}
