/*
 * Handles the HTTP response for posting a notice from AddNoticeActivity. A loading dialog is
 * stored on the activity when the request starts and is dismissed on error. The server's result
 * code then decides whether the activity clears its draft and closes, releases via CallUtils, or
 * shows a failure message.
 */
package com.obnefen.zhcrm.module.work.option;

import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.core.http.callback.ComCallback;
import com.obnefen.zhcrm.config.core.http.mode.ComMode;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

class AddNoticeCallback extends ComCallback<ComMode<Object>> {

    final AddNoticeActivity activity;

    AddNoticeCallback(AddNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(com.b.a.j.b request) {
        super.onStart(request);
        activity.progressDialog = LoadingDialog.showLoadingDialog("", activity.getString(R.string.String_work_loading_tip));
    }

    @Override
    public void onError(ComMode<Object> mode, Exception e) {
        super.onError(mode, e);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(ComMode<Object> mode, Call call, Response response) {
        AppLog.e("----- result = " + mode);
        int status = mode.getResult();
        String msg = mode.getMsg();
        // Result 1 is success: the draft is cleared before finish(), and the server message is
        // shown, or a default success text when the message is empty.
        if (status == 1) {
            activity.contentInput.clearDraft();
            CommonUtils.showToast(activity.getSelf(), TextUtils.isEmpty(msg) ? "发布成功" : msg);
            activity.finish();
        } else if (status == -1) {
            CallUtils.release();
        } else {
            CommonUtils.showInfoMsg(TextUtils.isEmpty(msg) ? "提交失败,请稍后重试" : msg);
        }
    }

    @Override
    public void onFailure(Call call, Response response, Exception e) {
        super.onFailure(call, response, e);
        CommonUtils.showToast(activity.getSelf(), activity.getString(R.string.String_work_error_tip));
    }
}
