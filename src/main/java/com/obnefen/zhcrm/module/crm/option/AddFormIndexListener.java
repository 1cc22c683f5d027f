/*
 * Keeps AddFormActivity.selectedIndex in step with the selected field, where -1 means none.
 */
package com.obnefen.zhcrm.module.crm.option;

class AddFormIndexListener implements IndexSelectListener {

    final AddFormActivity activity;

    AddFormIndexListener(AddFormActivity addformactivity) {
        this.activity = addformactivity;
    }

    @Override
    public void onIndexSelected(int i) {
        // The previously selected field in fieldList gets onFocus before being replaced.
        if (activity.selectedIndex != -1) {
            activity.fieldList.get(activity.selectedIndex).onFocus();
            activity.selectedIndex = i;
        } else {
            activity.selectedIndex = i;
        }
    }
}
