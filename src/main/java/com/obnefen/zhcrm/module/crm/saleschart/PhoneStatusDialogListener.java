/*
 * Applies a choice from the call-status list dialog: the chosen label is shown, the status field
 * is set and the chart reloads.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.DialogInterface;

class PhoneStatusDialogListener implements DialogInterface.OnClickListener
{
    final PhoneStatusListener owner;

    PhoneStatusDialogListener(PhoneStatusListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.tv_top_right.setText(owner.options[which]);
        // Index 0 maps to status 1 and index 1 to status 0. Any other index keeps the old status
        // but still updates the label and reloads.
        if (which == 0)
        {
            owner.activity.status = 1;
        }
        else if (which == 1)
        {
            owner.activity.status = 0;
        }
        owner.activity.loadChartData();
    }
}
