/*
 * Applies a loaded visit-plan response to VisitPlanListActivity. It rebuilds the list of dates to
 * mark, keeps the raw JSON on the activity, then redraws the calendar and plan list according to
 * the LoadType the request was made with and the activity's listMode.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

import java.util.ArrayList;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;

class VisitPlanListLoadCallback extends NetListener {

    final VisitPlanListActivity activity;
    final VisitPlanListActivity.LoadType requestType;

    VisitPlanListLoadCallback(VisitPlanListActivity activity, VisitPlanListActivity.LoadType requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            activity.visitPlans.clear();
            AppLog.e("valueOutput", response.json.toString());
            // When "dateSet" is missing, optJSONArray returns null and no dates are marked.
            JSONArray jsonArray = response.json.optJSONArray("dateSet");
            activity.jsonData = response.json.toString();
            // A new list is assigned rather than the old one cleared, so any earlier reference to
            // markedDates keeps the previous dates.
            activity.markedDates = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String date = jsonArray.getString(i);
                activity.markedDates.add(date);
            }
            activity.pageChangeListener.setDates(activity.markedDates);

            // INIT_VIEW resets the last selection and builds the calendar from scratch; CLICK_VIEW
            // refreshes it with 0 and hides the list for listMode 102, and otherwise refreshes
            // with 1 and shows the list.
            switch (requestType) {
                case INIT_VIEW:
                    activity.lastSelectedValue = null;
                    activity.calendarHelper.initCalendar(1, activity.markedDates, activity.pageChangeListener.getCurrentPage());
                    activity.showPlanList(0);
                    break;
                case CLICK_VIEW:
                    if (activity.listMode == 102) {
                        activity.calendarHelper.refreshCalendar(0, activity.markedDates, activity.pageChangeListener.getCurrentPage());
                        activity.linear_list.setVisibility(View.GONE);
                    } else {
                        activity.calendarHelper.refreshCalendar(1, activity.markedDates, activity.pageChangeListener.getCurrentPage());
                        activity.showPlanList(1);
                    }
                    break;
                default:
                    // Any other type clears visitPlans again and refreshes only for listMode 101
                    // or 102, passing currentDay for 101; other modes leave the calendar
                    // untouched.
                    activity.visitPlans.clear();
                    if (activity.listMode == 102) {
                        activity.calendarHelper.refreshCalendar(0, activity.markedDates, activity.pageChangeListener.getCurrentPage());
                    } else if (activity.listMode == 101) {
                        activity.calendarHelper.refreshCalendar(1, activity.markedDates, activity.pageChangeListener.getCurrentPage(), activity.currentDay);
                        activity.showPlanList(1);
                    }
                    break;
            }

            // dataLevel keeps its previous value when the response omits it.
            if (response.json.has("dataLevel")) {
                activity.dataLevel = response.json.getInt("dataLevel");
            }

        } catch (JSONException e) {
            // A JSONException stops processing at that step: lists already cleared or rebuilt stay
            // that way, and later steps such as the calendar refresh are skipped.
            e.printStackTrace();
        }
    }
}
