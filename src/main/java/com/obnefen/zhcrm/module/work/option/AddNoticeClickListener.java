/*
 * Forwards a click on any view it is attached to straight to the held AddNoticeActivity's
 * submitNotice method.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

class AddNoticeClickListener implements View.OnClickListener {
    final AddNoticeActivity activity;
    AddNoticeClickListener(AddNoticeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.submitNotice();
    }
}
