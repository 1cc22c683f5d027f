/*
 * Confirm handler for DateTimePickerDialog. In mode 0, the first press moves from the date view to
 * the time view. Every other press calls the listener given to setPositiveListener, which must be
 * set before then.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;

    PositiveClickListener(DateTimePickerDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (dialog.mode == 0 && dialog.currentView == 0)//切换
            dialog.showTimePicker();
        else
            dialog.positiveListener.onClick(view);
    }
}
