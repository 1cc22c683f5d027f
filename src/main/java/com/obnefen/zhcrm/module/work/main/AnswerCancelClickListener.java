package com.obnefen.zhcrm.module.work.main;

import android.content.DialogInterface;

import com.obnefen.zhcrm.app.JYApplication;

class AnswerCancelClickListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    AnswerCancelClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This path submits with code 3 and sets homeReloadFlag to 1, the same as the approve path.
        activity.submitApproval(3);
        JYApplication.getInstance().homeReloadFlag = 1;
    }
}
