/*
 * Keeps the AddActivity given at construction and, on every click, only hands it the clicked view.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Passes the click on to AddActivity.addMore.
 */
class AddClickListener implements View.OnClickListener {
    final AddActivity activity;

    AddClickListener(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addMore(v);
    }
}
