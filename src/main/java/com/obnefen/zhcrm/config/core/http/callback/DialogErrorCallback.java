/*
 * Abstract com.b.a.c.c subclass that ties one LoadingDialog, obtained in the constructor, to a
 * request. a(request) shows the dialog if it is not already showing, a(String, Exception)
 * dismisses it, and a(Call, Response, Exception) shows errorMessage as a toast on the activity
 * that JYApplication currently holds.
 */
package com.obnefen.zhcrm.config.core.http.callback;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

public abstract class DialogErrorCallback extends com.b.a.c.c {
    /**
     * Default toast text; the two-argument constructor replaces it.
     */
    private String errorMessage = "发送失败，请重新发送";
    private LoadingDialog dialog;

    public DialogErrorCallback(String waitingStr) {
        dialog = LoadingDialog.showLoadingDialog("", waitingStr);
    }

    public DialogErrorCallback(String waitingStr, String errorMessage) {
        dialog = LoadingDialog.showLoadingDialog("", waitingStr);
        this.errorMessage = errorMessage;
    }

    @Override
    public void a(com.b.a.j.b request) {
        super.a(request);

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void a(String s, Exception e) {
        super.a(s, e);
        // The isShowing check makes a repeated call harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void a(Call call, Response response, Exception e) {
        super.a(call, response, e);
        CommonUtils.showToast(JYApplication.getInstance().currentActivity, errorMessage);
    }
}
