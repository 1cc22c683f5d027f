/*
 * Confirm handler for the sales chart date dialog. The picked date is formatted with the time of
 * day and passed through the activity's formatDateTime. The result is stored as timeType, shown on
 * the bound view and used to reload the chart.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class SaleChartDateListener implements View.OnClickListener
{
    final SaleChartTestActivity.TimeClickListener host;
    final View view;

    SaleChartDateListener(SaleChartTestActivity.TimeClickListener host, View view)
    {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        host.activity.dateDialog.clearPickerFocus();
        Date date = host.activity.dateDialog.getSelectedDate();
        host.activity.dateDialog.dismissDialog();
        // formatDateTime receives the full timestamp string, and its output, not this string, is
        // what gets stored and shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        host.activity.timeType = host.activity.formatDateTime(sdf.format(date));
        ((TextView) view).setText(host.activity.timeType);
        host.activity.loadChartData();
    }
}
