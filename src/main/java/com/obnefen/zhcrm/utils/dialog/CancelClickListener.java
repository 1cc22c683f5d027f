/*
 * Cancel handler for DateTimePickerDialog. In the two-step mode 0, it steps back from the time
 * view to the date view. In every other case it clears focus on both pickers and closes the
 * dialog.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;

    CancelClickListener(DateTimePickerDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        if (dialog.mode == 0 && dialog.currentView == 1)//切换
            dialog.showDatePicker();
        else {
            dialog.clearPickerFocus();
            dialog.dismiss();
        }
    }
}
