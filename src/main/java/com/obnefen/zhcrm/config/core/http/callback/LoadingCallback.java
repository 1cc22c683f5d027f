/*
 * ComCallback variant that keeps the LoadingDialog from its constructor, shows it in a(request)
 * unless it is already showing, and dismisses it in a(T, Exception) after the superclass call;
 * parsing stays in ComCallback.
 */
package com.obnefen.zhcrm.config.core.http.callback;

import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

public abstract class LoadingCallback<T> extends ComCallback<T> {

    private LoadingDialog dialog;

    public LoadingCallback(String waitingStr) {
        dialog = LoadingDialog.showLoadingDialog("", waitingStr);
    }

    @Override
    public void a(com.b.a.j.b request) {
        super.a(request);

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void a(T t, Exception e) {
        super.a(t, e);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
