/*
 * Switches the repeat screen to the custom option: clears the preset radio group, marks the custom
 * row, and raises repeatType and repeatNum to at least 1 so the dialog opens on a valid rule.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

class RepeatSelfClickListener implements View.OnClickListener {
    final RepeatOptionActivity activity;

    RepeatSelfClickListener(RepeatOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.rg_top.clearCheck();
        activity.tv_self_time.setSelected(true);

        if (activity.repeatType < 1 ) {
            activity.repeatType = 1;
        }

        if (activity.repeatNum < 1) {
            activity.repeatNum = 1;
        }
        activity.showCustomDialog();
    }
}
