/*
 * Reloads VisitPlanListActivity when an ACTION_REFRESH_LIST broadcast arrives, such as the one
 * VisitPlanCancelCallback sends after a cancel.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class VisitPlanRefreshReceiver extends BroadcastReceiver {

    final VisitPlanListActivity activity;

    VisitPlanRefreshReceiver(VisitPlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_REFRESH_LIST")) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("ownerId", activity.ownerId));
            nameValuePairs.add(new BasicNameValuePair("beginTime", activity.currentDate));
            // listMode is forced to 101 and the load type is INIT_VIEW, so the calendar is rebuilt
            // from scratch and showPlanList(0) runs, whatever mode the screen was in before.
            activity.listMode = 101;
            activity.requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, nameValuePairs, VisitPlanListActivity.LoadType.INIT_VIEW); //拜访计划列表
        }
    }
}
