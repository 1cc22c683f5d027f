/*
 * Positive-button handler of the date picker: it formats the picked date with the owner's pattern,
 * writes it into the owner's text view and closes the dialog.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.text.SimpleDateFormat;

class DateConfirmListener implements View.OnClickListener {
    final ChoiceField owner;
    final DateTimePickerDialog dialog;

    DateConfirmListener(ChoiceField field, DateTimePickerDialog dlg) {
        owner = field;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // Index 1 gives "yyyy-MM-dd", so a picked date shows without its time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(ChoiceField.DATE_FORMATS[owner.dateFormatIndex]);
        String value = dateFormat.format(dialog.getSelectedDate());
        owner.valueView.setText(value);
        dialog.dismissDialog();
    }
}
