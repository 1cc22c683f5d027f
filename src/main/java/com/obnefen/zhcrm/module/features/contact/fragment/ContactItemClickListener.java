/*
 * Handles taps on the address-book list. It maps the tapped row to a Contact held by the adapter,
 * then either dials that contact or opens its detail screen, depending on the hosting activity's
 * itmeClickType extra.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.utils.CallUtils;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final AddressBookContentFragment fragment;
	
	ContactItemClickListener(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headRefresh = 0;
        // While the list is in head-refresh state, the position is shifted down by one; e.g. a tap
        // at position 3 reads member 2.
        if (fragment.listView.isHeadRefresh()) headRefresh = -1;
        position = position + headRefresh;
        int itmeClickType = fragment.getActivity().getIntent().getIntExtra("itmeClickType", 0);
        Contact contact = fragment.adapter.getMembers().get(position);
        // Any value other than 1, including the default 0 when the extra is missing, opens
        // ContactsDetailsActivity with the alias as userid, the Contact itself and the fragment's
        // mode as bookType.
        if (itmeClickType == 1) { // 电话
            CallUtils.dial(fragment.getActivity(), contact.getName(), contact.getMobile());
        } else {
            Intent contactsDetail = new Intent(fragment.getActivity(), ContactsDetailsActivity.class);
            contactsDetail.putExtra("userid", contact.getAlias());
            contactsDetail.putExtra("contact", contact);
            contactsDetail.putExtra("bookType", fragment.mode);
            fragment.startActivity(contactsDetail);
        }
    }
}
