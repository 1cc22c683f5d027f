/*
 * Routes clicks from the address-book toolbar and search bar by view id. Back first closes an open
 * office popup before it finishes the activity. The menu button either forces a full sync or opens
 * the side menu, depending on the fragment's visible flag.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.contact.AddressBookActivity;
import com.obnefen.zhcrm.module.features.contact.sync.ContactSyncHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 通讯录中的toolbar
 */
class ToolbarClickListener implements View.OnClickListener {

	final AddressBookContentFragment fragment;

	ToolbarClickListener(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			if (fragment.officePopup != null && fragment.officePopup.isShowing()) {
				fragment.toggleOfficePopup();
			} else {
				// A true homeAction extra picks the slide-out-from-top exit animation; otherwise
				// the standard in/out pair is used.
				if(fragment.getActivity().getIntent().getBooleanExtra("homeAction", false)){
					fragment.getActivity().finish();
			        fragment.getActivity().overridePendingTransition(R.anim.activity_slide_out_stay,
			                R.anim.activity_slide_out_from_top);
				}else{
        			fragment.getActivity().finish();
        			fragment.getActivity().overridePendingTransition(R.anim.activity_in_animation,  
                            R.anim.activity_out_animation);
				}
			}
			break;
		case R.id.iv_search: // 搜索
			fragment.headLayout.setVisibility(View.GONE);
			fragment.searchLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_menu: // 菜单
			if (fragment.visible) {
				// The stored last sync time is blanked before startSync(true), so the sync sees an
				// empty value.
				UserPreferences.setLastSyncTime("");
				new ContactSyncHelper(fragment.getActivity(), null).startSync(true);
			} else {
				((AddressBookActivity) fragment.getActivity()).toggle(); // 菜单
			}
			break;
		case R.id.btn_cancel:
			fragment.searchLayout.setVisibility(View.GONE);
			fragment.headLayout.setVisibility(View.VISIBLE);
			// Hiding the search bar does not close the keyboard, so it is dismissed through the
			// search field's window token.
			imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
			break;
		case R.id.edt_officePath:
			fragment.toggleOfficePopup();
			break;
		}
	}
}
