package com.obnefen.zhcrm.module.more.phone;

import android.view.View;

import com.obnefen.zhcrm.R;

import java.util.Date;

class TimingClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    TimingClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * The OK listener of the open date dialog: show() leaves it open, the picked date is read
     * and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        //显示时间选择对话框
        activity.dateDialog.show();
        Date date = activity.dateDialog.getSelectedDate();
        activity.dateDialog.dismiss();
        //显示定时发送UI
        activity.layout_timing.setVisibility(View.VISIBLE);
        // The date is shown in the device locale's format through the str_timing template.
        String str = String.format(activity.getResources().getString(R.string.str_timing), date.toLocaleString());
        activity.tv_timing.setText(str);
    }
}
