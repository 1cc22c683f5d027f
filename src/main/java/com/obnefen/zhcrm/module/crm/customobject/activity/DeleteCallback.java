/*
 * After a successful delete request, shows a confirmation toast, sets the form activity's result
 * to OK and closes it; failures fall back to NetListener's own handling.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class DeleteCallback extends NetListener {

    final DeleteConfirmListener listener;

    DeleteCallback(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void netSuccess(NetResponse response) {

        CommonUtils.showToastShort(listener.activity.getSelf( ), "删除成功");

        listener.activity.setResult(Activity.RESULT_OK);
        listener.activity.finish( );
    }
}
