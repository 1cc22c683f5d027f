/*
 * Takes the tapped row of the type dialog and stores names[which] as chanceTypeId and
 * values[which] as chanceTypeName. It then loads that type's fields unless data for object 6 and
 * that type is already held, in which case the existing group is shown.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

class ObjectPickerListener implements DialogInterface.OnClickListener {

    final AddObjectActivity activity;
    final String[] names;
    final String[] values;

    ObjectPickerListener(AddObjectActivity activity, String[] names, String[] values) {
        this.activity = activity;
        this.names = names;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.chanceTypeId = names[which];
        activity.chanceTypeName = values[which];

        if (!activity.hasData("6", activity.chanceTypeId)) {
            activity.loadChanceFields(activity.chanceTypeName, activity.chanceTypeId);
        } else {
            activity.showChanceGroup(activity.chanceTypeId);
        }
    }
}
