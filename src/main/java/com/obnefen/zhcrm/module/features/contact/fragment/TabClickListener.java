/*
 * Switches the address book's content area between three AddressBookContentFragment instances,
 * modes 101, 102 and 103, one per side-menu tab. Each fragment is found by a tag equal to its
 * mode, so an existing instance is reused and only a missing one is created with the menu's
 * needSyncBtn flag and that mode. After the transaction is committed, the sliding menu is toggled.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.contact.AddressBookActivity;

class TabClickListener implements View.OnClickListener {

	final AddressBookMenuFragment menuFragment;
	
	TabClickListener(AddressBookMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}
	
     @Override
     public void onClick(View view) {
          FragmentManager fm = ((AddressBookActivity) menuFragment.getActivity()).getSupportFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          AddressBookContentFragment contentFm;
          switch (view.getId()) {
          case R.id.btn_addressEpr:
               // The tag here must match the one given to replace below. Otherwise lookup fails on
               // every tap, and a fresh fragment replaces the old one and its state.
               contentFm = (AddressBookContentFragment) fm.findFragmentByTag("101");
               if (contentFm == null) {
                    contentFm = new AddressBookContentFragment();
                    contentFm.setVisible(menuFragment.needSyncBtn);
                    contentFm.setMode(101);
               }
               // selectTab gets the same mode, so the highlighted tab matches the fragment being
               // shown.
               menuFragment.selectTab(101);
               transaction.replace(R.id.content, contentFm, "101");
               break;
          case R.id.btn_addressUser:
               contentFm = (AddressBookContentFragment) fm.findFragmentByTag("102");
               if (contentFm == null) {
                    contentFm = new AddressBookContentFragment();
                    contentFm.setVisible(menuFragment.needSyncBtn);
                    contentFm.setMode(102);
               }
               menuFragment.selectTab(102);
               transaction.replace(R.id.content, contentFm, "102");
               break;
          case R.id.btn_addressPhone:
               contentFm = (AddressBookContentFragment) fm.findFragmentByTag("103");
               if (contentFm == null) {
                    contentFm = new AddressBookContentFragment();
                    contentFm.setVisible(menuFragment.needSyncBtn);
                    contentFm.setMode(103);
               }
               menuFragment.selectTab(103);
               transaction.replace(R.id.content, contentFm, "103");
               break;
          }
          // commit schedules the replacement instead of running it at once. The menu toggle right
          // after it does not wait for the new fragment.
          transaction.commit();
          ((AddressBookActivity) menuFragment.getActivity()).getSlidingMenu().toggle();
     }

}
