/*
 * Parses the track response for MapTrackActivity and writes the results into the activity:
 * subordinates, distance, markers and the list of dates that have tracks. After this shared
 * parsing, the load mode chosen at construction decides how the calendar and view are redrawn.
 * Parsing happens before the switch, so every mode sees fresh selectedDates and trackPoints.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.obnefen.zhcrm.bean.MapMarker;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class MapTrackDataCallback extends NetListener {

    final MapTrackActivity activity;

    /**
     * Chosen by the caller when the request is made; it picks the branch taken after parsing.
     */
    final MapTrackActivity.LoadType mode;

    MapTrackDataCallback(MapTrackActivity activity, MapTrackActivity.LoadType mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            activity.parseSubordinates(response.json);
            // distance arrives as an integer and is cast to double before the division by 1000, so
            // 2500 becomes 2.5 rather than 2.
            activity.distance = (double) response.json.getInt("distance") / 1000;

            JSONArray dateList = response.json.getJSONArray("dateList");
            activity.trackPoints = MapMarker.parseMarkers(response.json);

            // A fresh list replaces the old one and is handed to pagerListener, so page changes
            // use these dates.
            activity.selectedDates = new ArrayList<>();
            for (int i = 0; i < dateList.length(); i++) {
                activity.selectedDates.add(dateList.getString(i));
            }

            activity.pagerListener.setDates(activity.selectedDates);

            // 模式选择
            switch (mode) {
                case INIT_VIEW:
                    // The initial load clears dateKey, builds the calendar in mode 1 on the
                    // current page, and shows view 0 with mode button 100.
                    activity.dateKey = null;
                    activity.calendarManager.initCalendar(1, activity.selectedDates,
                            activity.pagerListener.getCurrentPage());
                    activity.updateModeButtons(100);
                    activity.switchView(0);
                    break;
                case CLICK_VIEW:
                    // 102 is the viewMode MapTrackToggleListener sets when it hides
                    // linear_mapView; in that case the calendar refreshes in mode 0 and the map
                    // stays hidden, otherwise view 1 is shown.
                    if (activity.viewMode == 102) {
                        activity.calendarManager.refreshCalendar(0, activity.selectedDates,
                                activity.pagerListener.getCurrentPage());
                        activity.linear_mapView.setVisibility(View.GONE);
                    } else {
                        activity.calendarManager.refreshCalendar(1, activity.selectedDates,
                                activity.pagerListener.getCurrentPage());
                        activity.updateModeButtons(101);
                        activity.switchView(1);
                    }
                    break;
                default:
                    // Other modes discard the markers just parsed; the calendar is refreshed only
                    // while viewMode is 102.
                    activity.trackPoints.clear();
                    if (activity.viewMode == 102) {
                        activity.calendarManager.refreshCalendar(0, activity.selectedDates, activity.pagerListener.getCurrentPage());
                    }
                    break;
            }

        } catch (JSONException e) {
            // A missing or mistyped key stops parsing midway, leaving fields already written in
            // place; for example, without dateList the subordinates and distance are updated but
            // the dates are not.
            e.printStackTrace();
        }
    }

}
