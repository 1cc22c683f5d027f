/*
 * Opens a popup of the activity's deleteOptions anchored to the tapped view and stores it in
 * activity.popupWindow, where the item listener later dismisses it.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

class ScheduleMenuClickListener implements View.OnClickListener {
    final ScheduleDetailActivity activity;

    ScheduleMenuClickListener(ScheduleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow = new PopupWindowBuilder(activity.getSelf())
                .getpopuWindowView(activity.deleteOptions, v, new ScheduleMenuItemClickListener(this));
    }
}
