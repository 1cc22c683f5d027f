package com.obnefen.zhcrm.module.work.option;

import android.view.View;

/**
 * Sends every click straight to the activity's submit().
 */
class AddWorkClickListener implements View.OnClickListener {

    final AddWorkActivity activity;

    AddWorkClickListener(AddWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
