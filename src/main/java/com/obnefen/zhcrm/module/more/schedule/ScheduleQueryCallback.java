/*
 * Turns a schedule query reply into activity state. It stores scheDayList, groups dataList items
 * into one day#bizType key per day, gives those keys to the page listener, then redraws the
 * calendar and list as the request's LoadType asks. It reads displayMode and lastClickedDate from
 * the activity, so both must be set before requestSchedules is called.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Callback for querying the schedule data.
 */

class ScheduleQueryCallback extends NetListener {
    final ScheduleManageActivity activity;
    final ScheduleManageActivity.LoadType loadType;

    ScheduleQueryCallback(ScheduleManageActivity activity, ScheduleManageActivity.LoadType loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            activity.scheduleItems.clear();
            AppLog.e("valueOutput", response.json.toString());

            // A reply without a dataList array throws here, so it produces no keys, page dates or
            // redraw.
            JSONArray responseList = response.json.getJSONArray("dataList");
            activity.scheduleDayList = response.json.optString("scheDayList");
            activity.dayKeys = new ArrayList<String>();

            for (int i = 0; i < responseList.length(); i++) {
                JSONObject responseItem = responseList.getJSONObject(i);
                int foundPos = -1;
                for (int j = 0; j < activity.dayKeys.size(); j++) {
                    // The first ten characters of a key are its day, which is matched against the
                    // item's time, so time must be that same day string.
                    if (activity.dayKeys.get(j).substring(0, 10).equals(responseItem.optString("time"))) {
                        foundPos = j;
                        break;
                    }
                }
                // A day seen for the first time is stored with the bizType of its first item.
                if (foundPos == -1) {
                    // Add a new date entry.
                    activity.dayKeys.add(responseItem.optString("time") + "#" + responseItem.optString("bizType"));
                } else if (!activity.dayKeys.get(foundPos).endsWith("0")) {
                    // substring(11) skips the ten-character day and the #, and a key already
                    // ending in 0 is left alone. Example: items of one day with bizTypes 2, 2, 3
                    // give D#2, then D#2 again, then D#0, marking a day with mixed types.
                    if (!responseItem.optString("bizType").equals(activity.dayKeys.get(foundPos).substring(11))) {
                        activity.dayKeys.set(foundPos, responseItem.optString("time") + "#0");
                    }
                }
            }
            activity.pageListener.setDates(activity.dayKeys);
            // displayMode: 101 = full mode, 102 = compact mode
            switch (loadType) {
                case INIT_VIEW:
                    activity.selectedDayKey = null;
                    // INIT_VIEW clears selectedDayKey so the next month change sends no request,
                    // then sets up the calendar in style 1 and shows the list.
                    activity.calendarHelper.initCalendar(1, activity.dayKeys, activity.pageListener.getCurrentPage());
                    activity.showScheduleList(0);
                    break;
                case CLICK_VIEW:
                    // CLICK_VIEW draws style 0 and hides the list in compact mode; otherwise it
                    // draws style 1 with a new list.
                    if (activity.displayMode == 102) {
                        activity.calendarHelper.refreshCalendar(0, activity.dayKeys, activity.pageListener.getCurrentPage());
                        activity.linear_list.setVisibility(View.GONE);
                    } else {
                        activity.calendarHelper.refreshCalendar(1, activity.dayKeys, activity.pageListener.getCurrentPage());
                        activity.showScheduleList(1);
                    }
                    break;
                default:
                    // NONE replies redraw only when displayMode is 101 or 102; full mode also
                    // passes lastClickedDate and rebuilds the list.
                    activity.scheduleItems.clear();
                    if (activity.displayMode == 102) {
                        activity.calendarHelper.refreshCalendar(0, activity.dayKeys, activity.pageListener.getCurrentPage());
                    } else if (activity.displayMode == 101) {
                        activity.calendarHelper.refreshCalendar(1, activity.dayKeys, activity.pageListener.getCurrentPage(), activity.lastClickedDate);
                        activity.showScheduleList(1);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
