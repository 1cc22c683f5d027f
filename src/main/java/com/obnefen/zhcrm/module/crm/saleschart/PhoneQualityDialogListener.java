/*
 * Handles a pick from a status list dialog: it copies the chosen option text to the activity's
 * bottom-left label, maps the position to a phone status and reloads the quality data.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.DialogInterface;

class PhoneQualityDialogListener implements DialogInterface.OnClickListener {

    final PhoneQualityActivity activity;

    PhoneQualityDialogListener(final PhoneQualityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int position) {
        activity.tv_bottom_left.setText(activity.statusOptions[position]);
        // Position 0 maps to status 1 and position 1 to status 0; any other position keeps the
        // previous status but still updates the label and reloads.
        if (position == 0) {
            activity.phoneStatus = 1;
        } else if (position == 1) {
            activity.phoneStatus = 0;
        }
        activity.loadQualityData();
    }

}
