/*
 * Switches the honor wall to the tapped project. The item's projName becomes the title and its id
 * becomes wallId, which the adapter uses to colour the selected row. The popup then closes, and
 * the list is requested again with the month range if the left tab is selected or the week range
 * otherwise.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/*** 点击 * */
class ProjectItemClickListener implements AdapterView.OnItemClickListener {
    final HonorWallActivity activity;

    ProjectItemClickListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        activity.tv_honor_type.setText(jsonObject.optString("projName"));
        activity.wallId = jsonObject.optString("id");
        activity.popupWindow.dismiss();
        if (activity.line_left.isSelected()) {
            activity.requestHonorList(activity.todayDate, activity.monthEndDate);
        } else {
            activity.requestHonorList(activity.weekStartDate, activity.weekEndDate);
        }
    }
}
