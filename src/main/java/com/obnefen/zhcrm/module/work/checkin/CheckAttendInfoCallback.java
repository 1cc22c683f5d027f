/*
 * Fills CheckAttendActivity from the day's punch information: the top notice, the date line, the
 * work-time layout and the list of punches made so far. The number of expected punches chooses
 * between a four-time layout and a two-time layout. If the parsed punch list has entries, it fills
 * the adapter and the list scrolls to the newest one; if it is empty, the no-punch panel is shown
 * instead.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * 获取已打卡详情
 */
class CheckAttendInfoCallback extends NetListener{

    final CheckAttendActivity activity;

    CheckAttendInfoCallback(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String msg) {
        super.netException(e, msg);
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        // The old list is emptied first so that stale rows are not kept.
        activity.attendList.clear();
        AppLog.e("CheckAttendActivity", netResponse.json.toString());
        JSONObject responseJson = netResponse.json;

        // A notice with "：0次" counts as nothing left to report, so the bar is cleared. Any other
        // text shows for 3 seconds and is then cleared through attendHandler.
        if (responseJson.optString("cardMemo").contains("：0次")){
            activity.tv_top_warm.setText("");//打卡完毕清空
            activity.tv_top_warm.setBackgroundResource(R.color.head_top_bg);
        } else {
            activity.tv_top_warm.setVisibility(View.VISIBLE);
            // Each notice shown queues its own delayed message 0, so replies that arrive close
            // together each clear the bar once their three seconds pass.
            activity.tv_top_warm.setText(responseJson.optString("cardMemo"));
            //3秒后清除提示信息
            activity.attendHandler.sendEmptyMessageDelayed(0, 3000);
        }
        activity.tv_weekday.setText(responseJson.optString("weekName"));
        activity.tv_cur_date.setText(responseJson.optString("nowDate"));

        int cardCount =  responseJson.optInt("cardCount");
        // An isChild of 0 hides the commit button. A missing key also hides it, because optInt
        // reads it as 0.
        if (responseJson.optInt("isChild") == 0){
            activity.titleFragment.hideCommitButton();
        }
        // A cardCount of 4 means the morning and the afternoon each have a start and an end, shown
        // as two ranges. Any other count shows one start, amBeginTime, and one end, pmEndTime.
        if(cardCount == 4){
            activity.rl_four_layout.setVisibility(View.VISIBLE);
            activity.ll_two_layout.setVisibility(View.GONE);

            activity.tv_workin_am.setText(responseJson.optString("amBeginTime") + "  ~  " + responseJson.optString("amEndTime") );
            activity.tv_workin_pm.setText(responseJson.optString("pmBeginTime") + "  ~  " + responseJson.optString("pmEndTime"));
        }else{
            activity.rl_four_layout.setVisibility(View.GONE);
            activity.ll_two_layout.setVisibility(View.VISIBLE);

            activity.tv_workin_time.setText("上班时间：" + responseJson.optString("amBeginTime"));
            activity.tv_workout_time.setText("下班时间：" + responseJson.optString("pmEndTime"));
        }

        activity.attendList = activity.parseAttendList(netResponse.json);

        // Returning here skips the adapter refresh and the scroll. As a result, the scroll below
        // always has at least one row, so size - 1 is never negative.
        if (activity.attendList == null || activity.attendList.size() < 1){
            activity.noCardLayout.setVisibility(View.VISIBLE);
            return;
        }else {
            //移除"缺卡状态"
            activity.noCardLayout.setVisibility(View.GONE);
        }
        //设置适配器，把list和adapter关联起来
        activity.adapter.refreshList(activity.attendList);
        //跳转到最底下
        activity.lv_check_list.setSelection(activity.attendList.size() - 1);
    }
}
