package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.TextUtils;
import android.view.View;

/**
 * Confirms first when the input no longer matches the last chosen address, otherwise
 * starts address selection directly.
 */
class ToggleClickListener implements android.view.View.OnClickListener {

    final CustomFieldInput form;

    ToggleClickListener(CustomFieldInput form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        // A confirmation is needed only when an address was chosen before and the text has since
        // been edited away from it.
        if (!TextUtils.isEmpty(form.lastAddress)
                && !form.lastAddress.equals(form.getInputValue())) {
            form.confirmAddressChange();
        } else {
            form.startSelectAddress();
        }
    }
}
