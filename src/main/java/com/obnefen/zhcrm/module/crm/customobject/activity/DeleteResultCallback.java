/*
 * Network callback for a delete request made through DeleteConfirmListener. On success it shows a
 * short toast, sets RESULT_OK for the starting activity and finishes. Failures fall back to
 * NetListener's own handling.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class DeleteResultCallback extends NetListener {

    final DeleteConfirmListener listener;

    DeleteResultCallback(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void netSuccess(NetResponse response) {
        CommonUtils.showToastShort(listener.activity.getSelf(), "删除成功");
        listener.activity.setResult(Activity.RESULT_OK);
        listener.activity.finish();
    }
}
