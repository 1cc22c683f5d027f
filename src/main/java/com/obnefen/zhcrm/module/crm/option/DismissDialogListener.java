/*
 * Dialog button handler that only dismisses its dialog, so the bill layout and subBillMap stay as
 * they were.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final LinkRemoveClickListener clickListener;

    DismissDialogListener(LinkRemoveClickListener linkremoveclicklistener) {
        clickListener = linkremoveclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
