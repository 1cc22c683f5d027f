/*
 * Forwards a click to submitApproval on the ChooseApprvoalActivity that owns this listener.
 */
package com.obnefen.zhcrm.module.work.main;

import android.view.View;

class ChooseApprovalClickListener implements View.OnClickListener {
    final ChooseApprvoalActivity activity;

    ChooseApprovalClickListener(ChooseApprvoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicking submits the approval.
        activity.submitApproval();
    }
}
