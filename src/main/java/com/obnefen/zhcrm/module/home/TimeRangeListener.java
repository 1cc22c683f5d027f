/*
 * Receives the range chosen in the wheel dialog, stores it on the activity for the next dialog and
 * for saving, and shows it in the time-range text.
 */
package com.obnefen.zhcrm.module.home;

import com.obnefen.zhcrm.widget.wheel.WheelMinuteOrSecondsDialog;

class TimeRangeListener implements WheelMinuteOrSecondsDialog.WheelDialogClick {
    final CardFunctionSettingActivity activity;

    TimeRangeListener(CardFunctionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void wheelClick(int beginValues, int endValues, int unit) {
        activity.beginValue = beginValues;
        activity.endValue = endValues;
        activity.timeUnit = unit;
        System.out.println("--------3----------beginValues" + activity.beginValue + "endValues" + activity.endValue);
        // Unit 2 shows as minutes and any other unit as seconds; for example, 5, 30 and 2 read
        // "5---30分钟".
        activity.tv_timeRange.setText(beginValues + "---" + endValues + (activity.timeUnit == 2 ? "分钟"
                : "秒"));
    }
}
