/*
 * After a successful delete request, shows a short toast, sets RESULT_OK and finishes the bill
 * activity reached through the delete listener. The reply body is not read. Failures use the base
 * NetListener handling.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class OpenBillDeleteCallback extends NetListener {

    final OpenBillDeleteListener deleteListener;

    OpenBillDeleteCallback(OpenBillDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public void netSuccess(NetResponse netresponse) {
        CommonUtils.showToastShort(deleteListener.activity.getSelf(), "\u5220\u9664\u6210\u529F");
        deleteListener.activity.setResult(Activity.RESULT_OK);
        deleteListener.activity.finish();
    }
}
