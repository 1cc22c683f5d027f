/*
 * Takes the custom repeat dialog's choice, turns its zero-based wheel indexes into repeatNum and
 * repeatType, builds the label and repeatText, then closes the dialog.
 */
package com.obnefen.zhcrm.module.more.schedule;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.widget.wheel.RepeatTypeDialog;

class RepeatTypeSelectListener implements RepeatTypeDialog.SelectRepeatClick {
    final RepeatOptionActivity activity;

    RepeatTypeSelectListener(RepeatOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selectRepeatType(int numIndex, int unitIndex) {
        AppLog.e("======", "numIndex = " + numIndex + "====== unitIndex = " + unitIndex);
        activity.repeatNum = numIndex + 1;
        activity.repeatType = unitIndex + 1;
        // For numIndex 2 and unitIndex 0 this gives repeatNum 3 and the label 每3 + repeatUnits[0]
        // + 重复. A count of 1 drops the number from the label, but repeatText keeps it.
        activity.tv_self_num.setText("每" + (activity.repeatNum == 1 ? "" : activity.repeatNum) + activity.repeatUnits[unitIndex] + "重复");
        activity.repeatText = "每" + activity.repeatNum + activity.repeatUnits[unitIndex] + "重复";
        activity.repeatDialog.dismissDateDialog();
    }
}
