/*
 * Drives paging for FollowListActivity's list. Reaching the last row loads the next feed page, and
 * pulling the header reloads from the start. Both go through loadFeeds, with false or true for
 * refresh.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class FollowListScrollListener implements IListviewListener {

    final FollowListActivity activity;

    FollowListScrollListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end test holds once the last row is visible. A total of 2 never loads, and above 100
        // rows fast scroll is enabled first.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadFeeds(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadFeeds(true);
    }

}
