package com.obnefen.zhcrm.module.work.main;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Counts of the work tab's badges (unread reports, approvals waiting, open tasks); the tab is
 * rebuilt with them.
 */
class WorkCountCallback extends NetListener {

    final TabWorkFrag fragment;

    WorkCountCallback(TabWorkFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // optInt gives 0 for a missing or non-numeric key, so an absent count reads as 0.
        fragment.reportCount = response.json.optInt("reportCount");
        fragment.approveCount = response.json.optInt("approveCount");
        fragment.taskCount = response.json.optInt("taskCount");
        TabWorkFrag.forceRefresh = false;
        // The reply can arrive after the fragment has detached. Then the counts are still kept,
        // but the tab isn't rebuilt.
        if (fragment.getActivity() != null) {
            fragment.reload();
        }
    }
}
