/*
 * Tracks which item on AddCustomerActivity is selected in selectedIndex, where -1 means none.
 */
package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

class AddCustomerIndexListener implements IndexSelectListener {

    final AddCustomerActivity activity;

    AddCustomerIndexListener(AddCustomerActivity addcustomeractivity) {
        this.activity = addcustomeractivity;
    }

    @Override
    public void onIndexSelected(int i) {
        // Before the new index replaces the old one, the previous item in itemList gets onFocus;
        // the first selection skips this.
        if (activity.selectedIndex != -1) {
            ((FormItem) activity.itemList.get(activity.selectedIndex)).onFocus();
            activity.selectedIndex = i;
        } else {
            activity.selectedIndex = i;
        }
    }
}
