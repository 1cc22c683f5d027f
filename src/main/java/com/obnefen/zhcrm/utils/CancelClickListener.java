/*
 * View click listener that cancels the dialog it was built with, which also runs any cancel
 * listener on that dialog.
 */
package com.obnefen.zhcrm.utils;

import android.app.AlertDialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    CancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
