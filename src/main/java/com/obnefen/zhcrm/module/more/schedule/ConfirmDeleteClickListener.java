/*
 * Dialog button handler that calls ScheduleDetailActivity.saveContent() for whichever button it is
 * attached to, since the which argument is ignored.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final ScheduleDetailActivity activity;

    ConfirmDeleteClickListener(ScheduleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveContent();
    }
}
