/*
 * Handles the reply to submitting a bill in OpenBillActivity, dismissing the loading dialog on
 * both network error and success. A "result" of 1 shows the server message or a default and
 * finishes with RESULT_OK. A result of -1 only calls CallUtils.release and leaves the screen open.
 * Any other value shows the server's "msg" or a fallback text.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class OpenBillSubmitCallback extends NetListener {

    final OpenBillActivity activity;

    OpenBillSubmitCallback(OpenBillActivity openbillactivity) {
        this.activity = openbillactivity;
    }

    @Override
    public void netException(Throwable throwable, String s) {
        super.netException(throwable, s);
        activity.loadingDialog.dismiss();
    }

    @Override
    public void netSuccess(NetResponse netresponse) {
        activity.loadingDialog.dismiss();
        try {
            JSONObject json = netresponse.json;
            int i = json.getInt("result");
            if (i == 1) {
                String s = json.optString("msg");
                CommonUtils.showToast((Context) activity.getSelf(), TextUtils.isEmpty(s) ? "\u64CD\u4F5C\u6210\u529F" : (CharSequence) s);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (i == -1) {
                CallUtils.release();
            } else {
                CommonUtils.showInfoMsg((CharSequence) json.optString("msg", "\u63D0\u4EA4\u5931\u8D25,\u8BF7\u7A0D\u540E\u91CD\u8BD5"));
            }
        } catch (Exception e) {
            CommonUtils.showInfoMsg((CharSequence) "\u63D0\u4EA4\u5931\u8D25,\u8BF7\u7A0D\u540E\u91CD\u8BD5");
            e.printStackTrace();
        }
    }
}
