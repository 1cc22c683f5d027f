/*
 * Handles clicks in the address-book side menu. The sync button starts a contact sync with
 * startSync(true). The business-card button calls takePhoto on the menu fragment and then sets the
 * activity's transition animation. Other view ids are ignored.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.contact.sync.ContactSyncHelper;

class MenuClickListener implements View.OnClickListener {
	final AddressBookMenuFragment menuFragment;
	
	MenuClickListener(AddressBookMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_syncAddressbook:
			new ContactSyncHelper(menuFragment.getActivity(), null).startSync(true);
			break;
		case R.id.btn_business_card: // 交换名片
			menuFragment.takePhoto();
			menuFragment.getActivity().overridePendingTransition(R.anim.activity_in_animation,
					R.anim.activity_out_animation);
			break;
		}
	}
}
