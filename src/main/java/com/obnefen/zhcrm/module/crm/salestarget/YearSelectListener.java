/*
 * Shows the year picked from AddTargetActivity's year dialog, read from the same array the dialog
 * listed. If a range is already picked (selectedRange not -1), it re-queries that range, and
 * queryTarget reads the year from the label just set.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.DialogInterface;

class YearSelectListener implements DialogInterface.OnClickListener {
    final AddTargetActivity.PickerClickListener parentListener;
    final String[] years;

    YearSelectListener(AddTargetActivity.PickerClickListener parentListener, String[] years) {
        this.parentListener = parentListener;
        this.years = years;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentListener.activity.tv_setDate.setText(years[which]);
        if (parentListener.activity.selectedRange != -1) {
            parentListener.activity.queryTarget(parentListener.activity.target.getRangeIds()
                    .split(",")[parentListener.activity.selectedRange]);
        }
    }
}
