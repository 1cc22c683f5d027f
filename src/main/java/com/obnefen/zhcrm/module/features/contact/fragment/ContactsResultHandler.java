/*
 * Receives the codes that the loader tasks send once they have written fragment.contacts: 124
 * after a full or local load, 125 after a department load, and 126 after a local load fails. Every
 * case hides the loading view, passes the list to the adapter and sets the search hint to the
 * contact count.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
class ContactsResultHandler extends Handler {
	
	final AddressBookContentFragment fragment;
	ContactsResultHandler(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// The error text is shown first. Then control runs into case 124, so the empty list
			// stored by the failing task still reaches the adapter.
			case 126:
				CommonUtils.showInfoMsgDuration(fragment.getResources().getText(R.string.phone_address_error), 5);
				// 提示出错后按加载完成继续处理
			case 124:
				fragment.loadingLayout.hideLoading();
				if (fragment.contacts != null) {
					if (fragment.contacts.size() == 0) {
					}
					fragment.adapter.setMembers(fragment.contacts);
					fragment.officePathEdit.setText("所有人");
					// getResources needs the fragment to be attached, so the hint is only
					// formatted while isAdded() holds.
					if (fragment.isAdded()) {
						String title = String.format(fragment.getResources()
						        .getString(R.string.contacts_search_hint),
						        fragment.contacts.size());
						fragment.searchEdit.setHint(title);
					}
					// Only this path resets the office path to 所有人 and broadcasts
					// action_refresh_more_self_info. Case 125 keeps the path written by the
					// department click.
					if (fragment.getActivity() != null) fragment.getActivity().sendBroadcast(
					        new Intent("action_refresh_more_self_info"));
				}
				break;
			case 125:
				fragment.loadingLayout.hideLoading();
				if (fragment.isAdded()) {
					String title = String.format(fragment.getResources()
					        .getString(R.string.contacts_search_hint),
					        fragment.contacts.size());
					fragment.searchEdit.setHint(title);
				}
				fragment.adapter.setMembers(fragment.contacts);
				break;
		}
	}
}
