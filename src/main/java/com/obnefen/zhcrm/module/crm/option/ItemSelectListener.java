/*
 * Tracks the active field index in the edit activity's requestCode, where -1 means none. When an
 * index is already set, that field's onFocus runs before the new index is stored. For example, 2
 * followed by 5 calls onFocus on item 2 and leaves 5.
 */
package com.obnefen.zhcrm.module.crm.option;

class ItemSelectListener implements IndexSelectListener {
    final CrmEditActivity activity;

    ItemSelectListener(CrmEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        if (activity.requestCode != -1) {
            activity.fieldItems.get(activity.requestCode).onFocus();
            activity.requestCode = index;
        } else {
            activity.requestCode = index;
        }
    }
}
