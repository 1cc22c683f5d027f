/*
 * Receives the check-in records request. On success it parses the JSON into records, replaces the
 * activity's list, refreshes the adapter and stamps the list's update time. Success and failure
 * both call setLoading(2), so the list's loading state is ended either way.
 */
package com.obnefen.zhcrm.module.work.checkin;

import com.obnefen.zhcrm.config.LogUtils;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class RecordNetCallback extends NetListener {
    final MyCheckListActivity activity;

    RecordNetCallback(MyCheckListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        super.netException(t, strMsg);
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse result) {
        activity.records.clear();
        LogUtils.e("MyCheckListActivity", result.json.toString());
        JSONObject object = result.json;
        // This assignment replaces the list object, so the clear above only empties the previous
        // list.
        activity.records = activity.parseRecords(object);
        activity.adapter.refreshList(activity.records);
        activity.lv_record.setLoading(2);
        activity.lv_record.setUpdateTime();

    }
}
