/*
 * View click listener for a confirm button: it notifies the optional dialog listener first, while
 * the dialog is still showing, then cancels the dialog whether or not a listener was given.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obnefen.zhcrm.R;

final class ConfirmClickListener implements View.OnClickListener {
    final DialogInterface.OnClickListener listener;
    final AlertDialog dialog;

    ConfirmClickListener(DialogInterface.OnClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, R.drawable.position);
        }
        dialog.cancel();
    }
}
