/*
 * After a forward request succeeds, it toasts the server message and reloads the detail screen's
 * replies through its adapter, using the activity's objectType and dataId.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Context;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class ForwardCallback extends NetListener {

    final WorkDetailActivity activity;

    ForwardCallback(WorkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse json) {
        try {
            String msg = json.json.getString("msg");
            CommonUtils.showToast((Context) activity.getSelf(), msg);

            //刷新
            activity.adapter.loadReplies(true, activity.objectType, activity.dataId);
        } catch (Exception e) {
            // A response without msg skips both the toast and the reload.
            e.printStackTrace();
        }
    }
}
