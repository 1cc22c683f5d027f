/*
 * Reads the clicked view's trimmed label, which requires the view to be a Button, and compares it
 * with two fixed labels.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;
import android.widget.Button;

class OpenBillConfirmListener implements View.OnClickListener {

    final OpenBillActivity activity;

    OpenBillConfirmListener(OpenBillActivity openbillactivity) {
        this.activity = openbillactivity;
    }

    @Override
    public void onClick(View view) {
        String s = ((Button) view).getText().toString().trim();
        // Either label leads to submitBill; any other label does nothing.
        if ("\u786E\u5B9A".equals(s)) {
            activity.submitBill();
        } else if ("\u4FDD\u5B58".equals(s)) {
            activity.submitBill();
        }
    }
}
