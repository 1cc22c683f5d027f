package com.obnefen.zhcrm.module.crm.option;

/**
 * Keeps requestCode in step with the focused item on the CRM form; -1 means no selection.
 */
class AddCrmIndexListener implements IndexSelectListener {

    final AddCrmActivity activity;

    AddCrmIndexListener(AddCrmActivity addcrmactivity) {
        this.activity = addcrmactivity;
    }

    @Override
    public void onIndexSelected(int i) {
        if (activity.requestCode != -1) {
            // Notifies the earlier item before the index changes.
            activity.fieldItems.get(activity.requestCode).onFocus();
            activity.requestCode = i;
        } else {
            activity.requestCode = i;
        }
    }
}
