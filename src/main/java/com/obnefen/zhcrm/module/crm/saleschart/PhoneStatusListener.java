/*
 * Opens a list dialog of the given status options when clicked. The dialog is stored in the
 * activity's choiceDialog, and PhoneStatusDialogListener handles the selection, reading the
 * options through this object.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class PhoneStatusListener implements View.OnClickListener
{
    final SaleChartTestActivity activity;
    final String[] options;

    PhoneStatusListener(SaleChartTestActivity activity, String[] options)
    {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(View v)
    {
        activity.choiceDialog = CommonUtils.buildListDialog(activity.getSelf(), "通话状态", options,
                new PhoneStatusDialogListener(this));
        activity.choiceDialog.show();
    }
}
