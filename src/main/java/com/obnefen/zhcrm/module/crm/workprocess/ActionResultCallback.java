/*
 * Handles a successful reply to an action on the workflow detail screen. It shows the server's msg
 * text as a toast, then calls loadDetail on the detail activity so the screen is rebuilt after the
 * action.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class ActionResultCallback extends NetListener {
    private final WorkProcessDetailActictivity activity;

    ActionResultCallback(WorkProcessDetailActictivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;
        CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) json.optString("msg"));
        activity.loadDetail();
    }
}
