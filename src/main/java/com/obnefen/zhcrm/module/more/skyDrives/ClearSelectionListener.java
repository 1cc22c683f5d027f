/*
 * Click handler that drops every search filter on SkyDrivesActivity, then refreshes the filter
 * tips and reloads the list.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {
    final SkyDrivesActivity activity;

    ClearSelectionListener(SkyDrivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no filters set, nothing happens and no reload runs.
        if(activity.searchParams != null && activity.searchParams.size() > 0){
            activity.searchParams.clear();
            activity.showSearchTips();
            activity.loadData(true);
        }
    }
}
