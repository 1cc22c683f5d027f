/*
 * Copies each date picked in DateTimePickerDialog's date picker into the dialog's shared
 * selectedDate, leaving its hours and minutes as they are.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.widget.DatePicker;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener{
    final DateTimePickerDialog dialog;

    DatePickerChangeListener( DateTimePickerDialog d )
    { dialog = d; }

    @Override
    public void onDateChanged(
            DatePicker view,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        // The day is set to 1 first so that a month change cannot overflow: from 31 January,
        // setting February directly would roll into early March.
        dialog.selectedDate.setDate( 1 );
        dialog.selectedDate.setYear( year - 1900 );
        dialog.selectedDate.setMonth( monthOfYear );
        dialog.selectedDate.setDate( dayOfMonth );
    }
}
