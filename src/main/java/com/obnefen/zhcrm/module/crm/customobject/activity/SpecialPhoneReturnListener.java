package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;

/**
 * Leaving the filter menu without confirming: the phone search stays cleared.
 */
class SpecialPhoneReturnListener implements SpecialFiltrate.ReturnClickListener {

    final DataListActivity activity;

    SpecialPhoneReturnListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReturn() {
        // No earlier phone value is restored; leaving the menu always writes the empty string.
        activity.extraParams.put("mobile", "");
    }
}
