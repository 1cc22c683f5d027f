/*
 * Confirm handler for the phone-quality date dialog. It takes the picked date, closes the dialog,
 * stores the date in the activity as a yyyy-MM-dd string, shows it on the view it was built with
 * and reloads the quality data.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class PhoneQualityDateListener implements View.OnClickListener
{
    final PhoneQualityActivity.DateOptionClickListener host;
    final View view;

    PhoneQualityDateListener(PhoneQualityActivity.DateOptionClickListener host, View view)
    {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        host.activity.dateDialog.clearPickerFocus();

        // Focus is cleared before this read, and the dialog is dismissed only after it.
        Date date = host.activity.dateDialog.getSelectedDate();
        host.activity.dateDialog.dismissDialog();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        host.activity.defaultDate = sdf.format(date);
        ((TextView) view).setText(host.activity.defaultDate);
        host.activity.loadQualityData();
    }
}
