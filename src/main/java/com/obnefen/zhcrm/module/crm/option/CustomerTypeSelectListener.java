/*
 * Handles a pick from a list of object types. The clicked position indexes the parallel objectIds
 * and objectNames arrays, so both arrays must line up. The chosen id and name are stored on the
 * activity.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;

class CustomerTypeSelectListener implements DialogInterface.OnClickListener {

    final AddCustomerActivity activity;

    final String[] objectIds;

    final String[] objectNames;

    CustomerTypeSelectListener(AddCustomerActivity addcustomeractivity, String[] as, String[] as1) {
        this.activity = addcustomeractivity;
        objectIds = as;
        objectNames = as1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.chanceTypeId = objectIds[i];
        activity.chanceTypeName = objectNames[i];
        // If configuration for object "6" with this id is not cached, it is loaded first;
        // otherwise the sub-form is added at once.
        if (!activity.hasCustomerData("6", activity.chanceTypeId)) {
            activity.loadChanceData(activity.chanceTypeName, activity.chanceTypeId);
        } else {
            activity.addChanceSubForm(activity.chanceTypeId);
        }
    }
}
