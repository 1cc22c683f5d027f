/*
 * Receives the custom interval picked in VisitRepeatDialog and stores it on VisitRepeatActivity as
 * a 1-based count and unit type, plus the display texts.
 */
package com.obnefen.zhcrm.module.work.option;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.widget.wheel.VisitRepeatDialog;

class VisitRepeatSelectListener implements VisitRepeatDialog.SelectRepeatClick {

    final VisitRepeatActivity activity;

    VisitRepeatSelectListener(VisitRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selectRepeatType(int numIndex, int unitIndex) {
        AppLog.e("======", "numIndex = " + numIndex + "====== unitIndex = " + unitIndex);
        activity.repeatNum = numIndex + 1;
        activity.repeatType = unitIndex + 1;
        // The label drops the count when it is 1, but repeatText always keeps it: picking indices
        // 0 and 1 shows unitNames[1] with no number, while repeatText contains 1.
        activity.tv_self_num.setText("每" + (activity.repeatNum == 1 ? "" : activity.repeatNum) + activity.unitNames[unitIndex] + "重复");
        activity.repeatText = "每" + activity.repeatNum + activity.unitNames[unitIndex] + "重复";
        activity.repeatDialog.dismissDateDialog();
    }
}
