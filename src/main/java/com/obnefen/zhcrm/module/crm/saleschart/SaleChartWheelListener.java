/*
 * Receives a min/max pair and a unit from the minute-or-second wheel dialog and stores them on the
 * sales chart activity. It then shows them on the bound label and reloads the chart.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.widget.TextView;

import com.obnefen.zhcrm.widget.wheel.WheelMinuteOrSecondsDialog;

class SaleChartWheelListener implements WheelMinuteOrSecondsDialog.WheelDialogClick
{
    final SaleChartTestActivity activity;
    final TextView textView;

    SaleChartWheelListener(SaleChartTestActivity activity, TextView textView)
    {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void wheelClick(int beginValues, int endValues, int unit) {
        {
            activity.minValue = beginValues;
            activity.maxValue = endValues;
            activity.timeUnit = unit;
            System.out.println("--------3----------" + "beginValues" + beginValues + "endValues" + endValues);
            // Unit 2 is labelled as minutes and any other unit as seconds. DataTemplateListener
            // later converts minute values to seconds.
            textView.setText(beginValues + "---" + endValues + (activity.timeUnit == 2 ? "分钟" : "秒"));
            activity.loadChartData();
        }
    }
}
