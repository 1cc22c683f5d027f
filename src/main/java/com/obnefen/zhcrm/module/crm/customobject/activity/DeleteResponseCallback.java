/*
 * Receives the server's answer to the delete posted by ConfirmDeleteListener, reaching the detail
 * activity through that listener's popup handler.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class DeleteResponseCallback extends NetListener{

    final ConfirmDeleteListener listener;

    DeleteResponseCallback(ConfirmDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (listener.popupHandler.activity.loadingDialog != null) {
            listener.popupHandler.activity.loadingDialog.dismiss();
        }
        // The activity finishes with RESULT_OK and isPreviousUpdate=true only when deleteLabel
        // equals the id captured by the listener. Otherwise only the dialog is dismissed and the
        // screen stays open.
        if (listener.popupHandler.activity.deleteLabel.equals(listener.originalId)) {
            Intent in = new Intent();
            in.putExtra("isPreviousUpdate", true);
            listener.popupHandler.activity.setResult(Activity.RESULT_OK, in);
            listener.popupHandler.activity.finish();
        }
    }

}
