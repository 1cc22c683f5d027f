/*
 * Handles the reply to an assign request: on success it shows a toast, marks the given intent and
 * returns it as RESULT_OK before closing the activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class AssignResultCallback extends NetListener {
    final JYActivity activity;
    final Intent intent;
    AssignResultCallback(JYActivity activity, Intent intent) {
        this.activity = activity;
        this.intent=intent;
    }
    @Override
    public void netException(Throwable e, String errorMsg) {
        // Failures fall through to NetListener's default handling; the activity stays open and
        // sets no result.
        super.netException(e, errorMsg);
    }
    @Override
    public void netSuccess(NetResponse response) {
        CommonUtils.showToast(activity.getSelf(), "分配成功");
        // The caller receives "isPreviousUpdate" = true, which marks that its data changed; the
        // extra is added to the caller-supplied intent, so any extras already on it are kept.
        intent.putExtra("isPreviousUpdate", true);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }
}
