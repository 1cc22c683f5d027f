/*
 * Receives one page of footprint records and merges it into the activity's shared list, paging
 * fields and adapter, then signals FootMarksHandler with code 1. A reload empties the list before
 * appending, while a next-page load appends to what is already there. Failures reach the handler
 * as code 102.
 */
package com.obnefen.zhcrm.module.work.main;

import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class FootMarksLoadCallback extends NetListener
{
    final FootMarksActivity activity;
    final boolean reload;

    FootMarksLoadCallback(FootMarksActivity activity, boolean reload)
    {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void netException(JSONObject jsonObject, String message)
    {
        super.netException(jsonObject, message);
        activity.footMarksHandler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse response)
    {
        try
        {
            // The list is cleared before parsing, so a reload whose body fails to parse leaves the
            // list empty.
            if (reload)
                activity.records.clear();
            JSONObject json = response.json;
            activity.pageSize = json.optInt("pageSize");
            activity.totalPages = json.optInt("pageCount");
            // Stores the page after the one returned; for example, a reply with pageNum 3 sets 4.
            activity.pageNum = 1 + json.optInt("pageNum");
            // getJSONArray throws when dataList is missing, and the catch below then skips the
            // refresh and sends no handler message.
            JSONArray dataList = json.getJSONArray("dataList");
            for (int i = 0; i < dataList.length(); i++)
            {
                JSONObject record = dataList.getJSONObject(i);
                activity.records.add(record);
            }
            // remember the time of the newest record
            if (!activity.records.isEmpty())
                HomeUtils.saveString(HomeUtils.footMarkDataIdKey, activity.records.get(0).optString("addTime"));
            activity.adapter.refreshList(activity.records);
            activity.footMarksHandler.sendEmptyMessage(1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
