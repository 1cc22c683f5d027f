/*
 * Confirm handler for the custom date dialog on the time selection screen. It formats the picked
 * date by day or by month and shows it on the bound label. It also enables the confirm button and
 * clears every preset option's flag.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class SelectTimeDateListener implements View.OnClickListener
{
    final SelectTimeActivity activity;
    final boolean dayMode;
    final TextView textView;

    SelectTimeDateListener(SelectTimeActivity activity, boolean dayMode, TextView textView)
    {
        this.activity = activity;
        this.dayMode = dayMode;
        this.textView = textView;
    }

    @Override
    public void onClick(View v)
    {
        Date date = activity.dateDialog.getSelectedDate();
        SimpleDateFormat sdf = null;
        if (dayMode)
        {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        else
        {
            sdf = new SimpleDateFormat("yyyy-MM");
        }
        String str = sdf.format(date);
        textView.setText(str);
        textView.setTextColor(activity.getResources().getColor(R.color.color_4));
        activity.ensureButton.setSelected(true);
        // The loop bound is labels.length, so selectedFlags must be at least that long. The
        // adapter refresh that follows redraws the list after the flags are cleared.
        for (int i = 0; i < activity.labels.length; i++)
        {
            activity.selectedFlags[i] = 0;
        }
        activity.adapter.notifyDataSetChanged();
        activity.dateDialog.dismissDialog();
    }
}
