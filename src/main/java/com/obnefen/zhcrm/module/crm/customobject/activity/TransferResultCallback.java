/*
 * Completes an owner transfer once the request from TransferSubmitClickListener succeeds. It
 * dismisses the loading dialog that listener stored on the activity, shows a toast and finishes
 * with RESULT_OK.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class TransferResultCallback extends NetListener {

    final TransferSubmitClickListener listener;

    TransferResultCallback(TransferSubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // The dialog field is null-checked before dismissal.
        if (listener.activity.progressDialog != null) {
            listener.activity.progressDialog.dismiss();
        }
        CommonUtils.showToast(listener.activity.getSelf(), "转移成功");
        listener.activity.setResult(Activity.RESULT_OK);
        listener.activity.finish();
    }
}
