/*
 * Loads the office contact list on a worker thread and stores it in the activity's officeCache and
 * contacts fields. It then sends message 1 to the handler. On any exception it resets contacts to
 * an empty list and sends -1 instead.
 */
package com.obnefen.zhcrm.module.features.contact;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.utils.ContactsHelper;

import java.util.ArrayList;

class AddressLoadRunnable implements Runnable {
    final SelectContactsActivity activity;

    AddressLoadRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A showType of 108 builds the list with sortContacts(activity, false); every other
            // value uses loadSortedContacts.
            if (activity.showType == 108) {
                activity. officeCache = ContactsHelper.sortContacts(activity, false);
            } else {
                activity. officeCache = ContactsHelper.loadSortedContacts(activity);
            }

            activity.contacts = activity.officeCache;
            activity.handler.sendEmptyMessage(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The handler's -1 branch passes contacts to the adapter, so contacts is set to an
            // empty list before that message is sent.
            activity.contacts = new ArrayList<Contact>();
            activity.handler.sendEmptyMessage(-1);
        }
    }
}
