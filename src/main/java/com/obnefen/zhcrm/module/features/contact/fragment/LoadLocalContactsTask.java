/*
 * Background job that reads the phone's own sorted contacts into the fragment and sends 124.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.utils.ContactsHelper;

import java.util.ArrayList;

/**
 * 读取手机本地通讯录
 */
class LoadLocalContactsTask implements Runnable {
	final AddressBookContentFragment fragment;

	LoadLocalContactsTask(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			fragment.contacts = ContactsHelper.loadSortedContacts(fragment.getActivity());
			fragment.handler.sendEmptyMessage(124);
		} catch (Exception e) {
			e.printStackTrace();
			fragment.contacts = new ArrayList<Contact>();
			fragment.handler.sendEmptyMessage(126);
		}
	}
}
