/*
 * Dispatches broadcasts to HomeActivity_v5 by action. The sort-model action refreshes the work
 * grids, the self-info action updates the more tab's user info, and the home-data action requests
 * home data again. Any other action updates the message badge.
 */
package com.obnefen.zhcrm.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.module.home.main.HomeWorkFragment;

class HomeReceiver extends BroadcastReceiver {

    final HomeActivity_v5 activity;

    HomeReceiver(HomeActivity_v5 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(HomeWorkFragment.actionRefreshSortModel)) {
            activity.homeWorkFragment.refreshGrids();
        } else if (intent.getAction().equals("action_refresh_more_self_info")) {
            activity.moreFragment.updateUserInfo();
        } else if (intent.getAction().equals("action_refresh_home_for_data")) {
            activity.homeWorkFragment.requestHomeData();
        } else {
            activity.updateMessageBadge();
        }
    }
}
