/*
 * Click listener for the edit screen's commit button that calls the activity's submit, whichever
 * view was clicked.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final CrmEditActivity activity;

    SubmitClickListener(CrmEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
