/*
 * Sends a click on the title bar's save button to AddTargetActivity.submit, which does all
 * checking and posting.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final AddTargetActivity activity;

    SubmitClickListener(AddTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
