/*
 * Finishes the terminal request sent by AddContactDialogClickListener. On success it sets the
 * number on the in-memory user info, saves that info through UserPreferences, and opens the call
 * dialog for the contact the parent listener holds.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.support.v4.app.FragmentManager;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class AddContactRequestCallback extends NetListener {
    final AddContactDialogClickListener parentListener;
    final String terminalNumber;

    AddContactRequestCallback(AddContactDialogClickListener parentListener, String terminalNumber) {
        this.parentListener = parentListener;
        this.terminalNumber = terminalNumber;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        // Saved before the call dialog opens, so later taps on records or search results find a
        // non-empty terminal and skip the number prompt.
        parentListener.activity.getJYApplication().userInfo.setTerminal(terminalNumber);
        UserPreferences.saveUserInfo(parentListener.activity.getJYApplication().userInfo);

        FragmentManager fm = parentListener.activity.getSupportFragmentManager();
        CallDialogFragment.newInstance("", parentListener.contactName, parentListener.phoneNumber, parentListener.companyName).show(fm, "CALLINGDIALOG");
    }
}
