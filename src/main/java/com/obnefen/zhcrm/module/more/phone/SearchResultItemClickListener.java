/*
 * Handles a tap on a dial search result. With no answering number stored, it opens the number
 * prompt with the contact's name, mobile and memo. Otherwise it opens the call dialog for the
 * contact's mobile, or shows a toast when the mobile is empty.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.utils.CommonUtils;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final DialSearchHandler searchHandler ;

    SearchResultItemClickListener(DialSearchHandler searchHandler) {
        this.searchHandler = searchHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // searchAdapter is the adapter DialSearchHandler installed with this listener; a null
        // contact makes the tap do nothing.
        Contact contact = searchHandler.activity.searchAdapter.getContact(position);
        if (contact != null) {
            if (TextUtils.isEmpty(searchHandler.activity.getJYApplication().userInfo.getTerminal())) {
                searchHandler.activity.showEditNumberDialog(contact.getName(),contact.getMobile(),contact.getMemo());
            } else {
                String phoneNumber = contact.getMobile();
                // Only the call path checks the mobile; the prompt path above passes it on even
                // when it is empty.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    FragmentManager fm = searchHandler.activity.getSupportFragmentManager();
                    CallDialogFragment.newInstance(contact.getAlias(),contact.getName(),phoneNumber,contact.getQq()).show(fm, "CALLINGDIALOG");
                }else {
                    CommonUtils.showToast((Context) searchHandler.activity,"号码有误");
                }
            }

        }

    }
}
