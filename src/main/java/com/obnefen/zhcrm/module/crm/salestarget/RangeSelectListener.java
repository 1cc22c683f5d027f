/*
 * Handles a pick from the range dialog by showing the chosen name and then querying that range's
 * id. selectedRange is stored before queryTarget runs, because queryTarget reads it to choose the
 * type.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.DialogInterface;

class RangeSelectListener implements DialogInterface.OnClickListener {
    final AddTargetActivity.PickerClickListener parentListener;

    RangeSelectListener(AddTargetActivity.PickerClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentListener.activity.tv_setRange.setText(parentListener.activity.target.getRangeNames().split(",")[which]);
        parentListener.activity.selectedRange = which;
        parentListener.activity.queryTarget(parentListener.activity.target.getRangeIds().split(",")[which]);
    }
}
