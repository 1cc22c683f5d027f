/*
 * Receives the reply to a call-record request for DialActivity. On both paths it first stamps the
 * list's update time and sets loading state 2. It then parses and shows the records, or shows the
 * empty message. A failed request, an empty result and a JSON error all end in the same empty
 * message. missedOnly is passed unchanged to parseRecords.
 */
package com.obnefen.zhcrm.module.more.phone;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;

class CallRecordLoadCallback extends NetListener {
    final DialActivity activity;
    final boolean missedOnly;

    CallRecordLoadCallback(DialActivity activity, boolean missedOnly) {
        this.activity = activity;
        this.missedOnly = missedOnly;
    }

    @Override
    public void netException(Throwable t, String message) {
        activity.lv_record.setUpdateTime();
        // The same state 2 is set in netSuccess, so the list ends in one state however the request
        // ends.
        activity.lv_record.setLoading(2);
        CommonUtils.showToastFromResource(activity, R.string.request_error);
        activity.fl_loading.showMessage("暂无通话记录");

    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);
        try {
            // activity.records is replaced before the size check, so an empty result leaves it
            // empty. A parse exception leaves the previous records and adapter contents as they
            // were.
            activity.records = activity.parseRecords(netResponse.json, missedOnly);
            if (activity.records.size() == 0) {
                activity.fl_loading.showMessage("暂无通话记录");
            } else {
                activity.fl_loading.hideLoading();
                activity.recordAdapter.refresh(activity.records);
            }

        } catch (JSONException e) {
            CommonUtils.showToastFromResource(activity, R.string.request_error);
            activity.fl_loading.showMessage("暂无通话记录");
            e.printStackTrace();
        }
    }
}
