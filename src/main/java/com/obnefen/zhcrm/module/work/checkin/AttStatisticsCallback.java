/*
 * Applies a monthly statistics reply to AttStatisticsActivity: it sets the three progress bars and
 * the list of users shown under the selected figure.
 */
package com.obnefen.zhcrm.module.work.checkin;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class AttStatisticsCallback extends NetListener {

    final AttStatisticsActivity activity;

    AttStatisticsCallback(AttStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String msg) {
        super.netException(e, msg);
    }
    @Override
    public void netSuccess(NetResponse netResponse) {
        AppLog.e("AttStatisticsActivity", netResponse.json.toString());

        activity.statisticsJson = netResponse.json;

        // All three bars use totalUserCount as their maximum, so each shows a share of all staff.
        // With 40 users and 6 late, the late bar fills 6/40. optInt reads a missing count as 0.
        activity.bar_absence.setMax(activity.statisticsJson.optInt("totalUserCount"));
        activity.bar_late.setMax(activity.statisticsJson.optInt("totalUserCount"));
        activity.bar_early_late.setMax(activity.statisticsJson.optInt("totalUserCount"));

        activity.bar_absence.setProgress(activity.statisticsJson.optInt("noWrokUserCount"));
        activity.bar_late.setProgress(activity.statisticsJson.optInt("lateUserCount"));
        activity.bar_early_late.setProgress(activity.statisticsJson.optInt("earlyUserCount"));

        activity.attendanceList.clear();
        // The activity rebuilds the list from the "noWorkList" entry, and the result is handed to
        // the adapter.
        activity.attendanceList =  activity.parseJsonArray("noWorkList");

        //设置适配器，把list和adapter关联起来
        activity.statisticsAdapter.refreshList(activity.attendanceList);
    }
}
