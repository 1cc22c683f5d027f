/*
 * Writes the reason at the tapped dialog position into the activity's reason text, which
 * BackReasonSubmitListener later reads as the reason to submit.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

class ReasonSelectListener implements DialogInterface.OnClickListener {

    final ReasonPickerClickListener listener;

    ReasonSelectListener(ReasonPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.tv_select_reason.setText(listener.activity.reasons[which]);

    }
}
