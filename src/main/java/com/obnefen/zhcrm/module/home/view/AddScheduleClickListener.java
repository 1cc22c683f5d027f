/*
 * Opens the add-schedule screen when the link on the schedule card's empty-state row is tapped.
 * The activity is started from the context that the owning view stored in init.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.more.schedule.AddScheduleActivity;

class AddScheduleClickListener implements View.OnClickListener {
    final HomeScheduleView owner;

    AddScheduleClickListener(HomeScheduleView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, AddScheduleActivity.class);
        owner.context.startActivity(intent);
    }

}
