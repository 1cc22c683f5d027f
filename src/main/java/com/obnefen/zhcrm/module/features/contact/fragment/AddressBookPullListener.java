/*
 * Handles the address-book list's pull callbacks. Pulling the header down starts a contact sync
 * with startSync(false). The bottom-scroll callback does nothing.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.widget.AbsListView;

import com.obnefen.zhcrm.module.features.contact.sync.ContactSyncHelper;
import com.obnefen.zhcrm.widget.listview.IListviewListener;

/**
 * 通讯录 下拉 上拉 刷新监听
 */
class AddressBookPullListener implements IListviewListener {
	
	final AddressBookContentFragment fragment;

	AddressBookPullListener(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount,
	        int totalItemCount) {
	}

	@Override
	public void headViewUpdateContent() {
		// A new helper is built on every pull, with a null second argument; MenuClickListener
		// passes true to startSync for its own sync.
		new ContactSyncHelper(fragment.getActivity(), null).startSync(false);
	}

}
