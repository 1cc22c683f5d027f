/*
 * Receives the outcome of a network request for the phone quality screen. On failure it hides the
 * activity's loading view and shows the error message. On success it hides the loading view, logs
 * the response JSON and passes it to the activity's showResult.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class PhoneQualityNetCallback extends NetListener {

    final PhoneQualityActivity activity;

    PhoneQualityNetCallback(final PhoneQualityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String errorMsg) {
        activity.lin_loading.setVisibility(View.GONE);
        CommonUtils.showInfoMsg(errorMsg);
    }

    @Override
    public void netSuccess(NetResponse response) {
        // Any exception thrown while logging or rendering the response is caught here, so the
        // loading view is hidden again and the error is only printed.
        try {
            activity.lin_loading.setVisibility(View.GONE);
            AppLog.e("PhoneQualityActivity-netSuccess", response.json.toString());
            activity.showResult(response.json);
        } catch (Exception ex) {
            activity.lin_loading.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }
}
