/*
 * Turns a range from the time-range dialog into phone-quality filters on the activity, then
 * refreshes the data. Unit types 1 and 2 set a duration range. Any other unit is treated as hours
 * of the day and becomes start and end clock strings.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.widget.TextView;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.widget.wheel.TimeRangeDialog;

/**
 * Applies a range picked in the time-range dialog to the phone-quality screen, then reloads it via
 * loadQualityData.
 */
class PhoneQualityTimeListener implements TimeRangeDialog.TimeRangeSucessCilck
{
    final PhoneQualityActivity activity;
    final TextView textView;

    PhoneQualityTimeListener(PhoneQualityActivity activity, TextView textView)
    {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void wheelClick(int beginValues, int endValues, int unitType)
    {
        // Unit 2 is labelled as minutes and unit 1 as seconds. The raw values are stored
        // unconverted, together with the unit, for the activity to interpret.
        if (unitType == 1 || unitType == 2)
        {
            activity.minDuration = beginValues;
            activity.maxDuration = endValues;
            activity.durationUnitType = unitType;
            AppLog.e("setDiagramTime", "beginValues" + beginValues + "endValues" + endValues);
            textView.setText(beginValues + " ~ " + endValues + (activity.durationUnitType == 2 ? "分钟" : "秒"));
            activity.loadQualityData();
        }
        else
        {
            // Hours below 10 get a leading zero, and the end is widened to the last minute of its
            // hour; for example, 9 and 17 give "09:00" and "17:59".
            if (beginValues < 10)
            {
                activity.beginOnlyTime = "0" + beginValues + ":00";
            }
            else
            {
                activity.beginOnlyTime = beginValues + ":00";
            }
            // The raw hour numbers are kept alongside the formatted strings.
            activity.rangeMin = beginValues;
            activity.rangeMax = endValues;
            if (endValues < 10)
            {
                activity.endOnlyTime = "0" + endValues + ":59";
            }
            else
            {
                activity.endOnlyTime = endValues + ":59";
            }
            AppLog.e("setDiagramTime", "beginValues" + beginValues + "endValues" + endValues);
            textView.setText(activity.beginOnlyTime + " ~ " + activity.endOnlyTime);
            activity.loadQualityData();
        }
    }
}
