/*
 * Opens the detail screen for one home schedule row, using the JSON item captured when the row was
 * built. bizType 1 items open WorkDetailActivity with the object id extra "-2" and the item id.
 * All other items open ScheduleDetailActivity with the item id.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;

import org.json.JSONObject;

class ScheduleClickListener implements View.OnClickListener {
    final HomeScheduleView owner;
    final JSONObject item;

    ScheduleClickListener(HomeScheduleView owner, JSONObject item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.optInt("bizType") == 1) {
            Intent intent = new Intent(owner.context, WorkDetailActivity.class);
            intent.putExtra("INTENT_GETOBJECT_ID", "-2");
            intent.putExtra("INTENT_DATAID", item.optString("id"));
            owner.context.startActivity(intent);
        } else {
            Intent intent = new Intent(owner.context, ScheduleDetailActivity.class);
            intent.putExtra("DATA_ID", item.optString("id"));
            owner.context.startActivity(intent);
        }

    }

}
