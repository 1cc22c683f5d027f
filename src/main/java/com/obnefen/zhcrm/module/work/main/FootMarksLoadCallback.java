package com.obnefen.zhcrm.module.work.main;

import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of footmarks; reload set means the list is replaced rather than appended to.
 */
class FootMarksLoadCallback extends NetListener
{
    final FootMarksActivity activity;
    final boolean reload;

    FootMarksLoadCallback(FootMarksActivity footmarksactivity, boolean flag)
    {
        activity = footmarksactivity;
        reload = flag;
    }

    @Override
    public void netException(JSONObject jsonobject, String s)
    {
        super.netException(jsonobject, s);
        // 102 tells the handler the request failed so the loading state ends.
        activity.handler33.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse netresponse)
    {
        try
        {
            // Clearing has to happen before the new page is added, or a refresh would duplicate
            // rows.
            if (reload)
                activity.records.clear();
            JSONObject jsonobject = netresponse.json;
            activity.pageSize = jsonobject.optInt("pageSize");
            activity.totalPages = jsonobject.optInt("pageCount");
            // pageNum is stored as the next page to request, one past the page returned.
            activity.pageNum = 1 + jsonobject.optInt("pageNum");
            // getJSONArray throws when dataList is missing; the catch below then skips the refresh
            // and the handler message.
            JSONArray jsonarray = jsonobject.getJSONArray("dataList");
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                activity.records.add(jsonobject1);
            }
            // remember the time of the newest record
            if (!activity.records.isEmpty())
                HomeUtils.saveString(HomeUtils.footMarkDataIdKey, activity.records.get(0).optString("addTime"));
            activity.adapter.refreshList(activity.records);
            // Any what other than 101 and 102 takes the handler's normal refresh branch.
            activity.handler33.sendEmptyMessage(1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
