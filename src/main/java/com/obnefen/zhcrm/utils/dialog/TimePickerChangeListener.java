/*
 * Mirrors time-picker changes into DateTimePickerDialog's shared selectedDate, keeping its date
 * part unchanged.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.widget.TimePicker;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener{
    final DateTimePickerDialog dialog;

    TimePickerChangeListener( DateTimePickerDialog d )
    { dialog = d; }

    @Override
    public void onTimeChanged(
            TimePicker view,
            int hourOfDay,
            int minute) {
        dialog.selectedDate.setHours( hourOfDay );
        dialog.selectedDate.setMinutes( minute );
        // Seconds are zeroed because the picker offers only hours and minutes.
        dialog.selectedDate.setSeconds( 0 );
    }
}
