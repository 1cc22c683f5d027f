/*
 * Binds each punch record in CheckAttendActivity's list to a row that shows its cardTime, coloured
 * by its status.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class CheckAttendAdapter extends CommonAdapter {

    final CheckAttendActivity activity;

    CheckAttendAdapter(CheckAttendActivity activity, Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = activity;
    }

    public void bindStatus(ViewHolder helper, JSONObject json, int position) {
        // Status 0 is drawn blue and status 2 red; every other value, 4 included, uses the grey
        // color_9. optInt reads a missing status as 0, so such a row shows blue.
        int status = json.optInt("status");
        if (status == 0) {
            helper.setTextColor(R.id.tv_check_time, activity.getResources().getColor(R.color.attendance_normal_bule));
        } else if (status == 2) {
            helper.setTextColor(R.id.tv_check_time, activity.getResources().getColor(R.color.attendance_exception_red));
        }else if (status == 4){
            helper.setTextColor(R.id.tv_check_time, activity.getResources().getColor(R.color.color_9));
        } else {
            helper.setTextColor(R.id.tv_check_time, activity.getResources().getColor(R.color.color_9));
        }
        //设置时间
        helper.setText(R.id.tv_check_time, json.optString("cardTime"));
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position) {
        // Every item is cast to JSONObject, so the list must hold only JSON objects.
        JSONObject json = (JSONObject) item;
        bindStatus(helper, json, position);
    }
}
