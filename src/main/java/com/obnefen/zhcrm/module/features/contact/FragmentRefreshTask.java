/*
 * Selects the tab for the activity's bookType in AddressBookMenuFragment; bookType is read when
 * run executes, not when the task is built, so a posted task uses the latest value.
 */
package com.obnefen.zhcrm.module.features.contact;

import com.obnefen.zhcrm.module.features.contact.fragment.AddressBookMenuFragment;

class FragmentRefreshTask implements Runnable {
    private final AddressBookActivity activity;
    private final AddressBookMenuFragment fragment;

    FragmentRefreshTask(AddressBookActivity addressBookActivity,
                        AddressBookMenuFragment addressBookMenuFragment) {
        this.activity = addressBookActivity;
        this.fragment = addressBookMenuFragment;
    }

    @Override
    public void run() {
        this.fragment.selectTab(this.activity.bookType);
    }
}
