/*
 * Background job that stores every contact from the data manager in the fragment, then sends
 * message 124 so the handler shows them.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

/**
 * 读取所有联系人
 */
class LoadContactsTask implements Runnable {
	
	final AddressBookContentFragment fragment;

	LoadContactsTask(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.contacts = fragment.dataManager.getAllContacts();
		fragment.handler.sendEmptyMessage(124);
	}
}
