/*
 * Handles the two buttons of AddCheckInActivity's filter dialog. Confirm copies the picker and the
 * checkbox into the activity's filter fields, reloads the record adapter from the first page and
 * closes the dialog. Cancel only closes the dialog.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;
import android.view.View.OnClickListener;

import com.obnefen.zhcrm.R;

class DatePickerClickListener implements OnClickListener{
    
    final AddCheckInActivity activity;
    
    DatePickerClickListener(AddCheckInActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton:
                activity.datePicker.clearFocus();
                // Despite its name, filterDateStart holds the checkbox state as "1" or "0", not a
                // date.
                activity.filterDateStart = activity.filterCheckBox.isChecked() ? "1" : "0";
                int year = activity.datePicker.getYear();
                // DatePicker months are zero-based, hence the + 1. The month is not zero-padded,
                // so March gives year + "-3-01".
                int month = activity.datePicker.getMonth() + 1;
                activity.filterDateEnd  = year + "-" + month  + "-01";
                activity.recordAdapter.loadPage(true, activity.filterDateStart, activity.filterDateEnd);
                if( activity.filterDialog != null){
                    activity.filterDialog.dismiss();
                }
                break;
                
            case R.id.cancelButton:
                  
                if( activity.filterDialog != null){
                    activity.filterDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }
}
