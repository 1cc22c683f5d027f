/*
 * Handles the reply to a dynamic detail load by storing paging values on DynamicDetailActivity and
 * passing the JSON to fillDynamicInfo.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class DynamicRecordCallback extends NetListener {

    final DynamicDetailActivity activity;

    DynamicRecordCallback(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable throwable, String msg) {
        // A network failure stamps the list's update time and sets loading state 2, the same steps
        // the JSON catch below takes.
        super.netException(throwable, msg);
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject obj = response.json;
            // Unlike optInt, getInt throws when total or page is missing or not numeric. The catch
            // then updates the list time and sets loading state 2 without calling fillDynamicInfo.
            activity.pageCount = obj.getInt("total");
            // pageNum is the returned page plus one; for example, page 0 gives 1.
            activity.pageNum = obj.getInt("page") + 1;
            activity.fillDynamicInfo(obj);
        } catch (JSONException e) {
            // refresh pull list view
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(2);
            e.printStackTrace();
        }
    }

}
