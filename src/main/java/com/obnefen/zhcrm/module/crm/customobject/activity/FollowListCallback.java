/*
 * Handles the reply to a follow-up feed load for FollowListActivity. Each outcome dismisses the
 * loading dialog if present. Success stores paging values and appends the feeds, replacing or
 * extending them according to the refresh flag fixed at construction.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import org.json.JSONObject;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class FollowListCallback extends NetListener{

    final FollowListActivity activity;
    final boolean refresh;

    FollowListCallback(FollowListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable ex, String method) {
        super.netException(ex, method);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // Only the throwable path resets the list's update time and sets loading state 2. The JSON
        // error path only dismisses the dialog.
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);

    }

    @Override
    public void netException(JSONObject obj, String Url) {
        super.netException(obj, Url);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        JSONObject obj = response.json;
        activity.pageCount = obj.optInt("total");
        // pageNum is the returned page plus one; a missing page gives 1 because optInt returns 0.
        activity.pageNum = obj.optInt("page") + 1;
        activity.appendFeeds(obj, refresh);
        // The list view is refreshed after appendFeeds so it shows the new rows.
        activity.refreshListView();
    }

}
