/*
 * Main-thread handler for dial search. On message code 2 it wraps the activity's current contacts
 * in a new ContactListAdapter, sets it on the search list and attaches the listener that starts
 * calls from results.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.module.features.contact.adapter.ContactListAdapter;

class DialSearchHandler extends Handler {
    final DialActivity activity;

    DialSearchHandler(DialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // A new adapter is built each time, so the list shows the contacts held when the
                // message is handled.
                activity.searchAdapter = new ContactListAdapter(
                        activity, activity.contacts);
                activity.searchList.setAdapter(activity.searchAdapter);
                activity.searchList
                        .setOnItemClickListener(new SearchResultItemClickListener(this));
                break;
            default:
                break;
        }
    }
}
