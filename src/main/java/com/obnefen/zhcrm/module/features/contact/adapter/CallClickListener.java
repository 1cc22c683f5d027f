/*
 * Shows a call dialog for one contact when its row's call button is tapped. SimpleContactAdapter
 * creates one listener per bound row and passes itself and the row's contact.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;

class CallClickListener implements View.OnClickListener {

    final SimpleContactAdapter adapter;
    final Contact contact;

    CallClickListener(SimpleContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentManager fm = ((FragmentActivity) adapter.context).getSupportFragmentManager();
        CallDialogFragment newFragment = CallDialogFragment.newInstance(contact.getAlias(), contact.getName(), contact.getMobile(), contact.getQq());
        newFragment.show(fm, "CALLING_DIALOG");
    }
}
