/*
 * Marks the first group row's label as selected and sets selectedIndex to 0. The list must already
 * have laid out at least one child, since getChildAt(0) is used directly.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.widget.TextView;

import com.obnefen.zhcrm.R;

class SelectFirstGroupRunnable implements Runnable {
    final SelectContactsActivity activity;

    SelectFirstGroupRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((TextView) activity.lv_addressGroup.getChildAt(0).findViewById(R.id.tv_groupName)).setSelected(true);
        activity.selectedIndex = 0;
    }
}
