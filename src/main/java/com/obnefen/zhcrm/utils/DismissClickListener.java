/*
 * Button listener that only dismisses its dialog; the receiver-number prompt uses it to cancel.
 */
package com.obnefen.zhcrm.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
    }
}
