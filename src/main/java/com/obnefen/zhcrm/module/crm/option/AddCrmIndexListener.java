package com.obnefen.zhcrm.module.crm.option;

/**
 * Keeps selectedIndex in step with the focused item on the CRM form; -1 means no selection.
 */
class AddCrmIndexListener implements IndexSelectListener {

    final AddCrmActivity activity;

    AddCrmIndexListener(AddCrmActivity addcrmactivity) {
        this.activity = addcrmactivity;
    }

    @Override
    public void onIndexSelected(int i) {
        if (activity.selectedIndex != -1) {
            // Notifies the earlier item before the index changes.
            activity.itemList.get(activity.selectedIndex).onFocus();
            activity.selectedIndex = i;
        } else {
            activity.selectedIndex = i;
        }
    }
}
