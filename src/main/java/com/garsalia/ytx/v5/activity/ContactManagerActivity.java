/*
 * Manages a contact list passed in through the "selectContacts" extra and displayed by a
 * ChooseUserFragment. When the picker returns with request code 1 and result code 1, returned
 * contacts whose id is already in the list are dropped. The rest are appended to the same list,
 * which is then handed back to the fragment.
 */
package com.garsalia.ytx.v5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.fragment.ChooseUserFragment;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactManagerActivity extends JYActivity {
	private ContactAdapter adapter;
	@InjectView(id = R.id.gv_showgroup)
	private GridView gv_showgroup;

	public boolean isSelectMode = false;
	public boolean isLoading = false;
	public boolean isEnabled = true;
	
	private ChooseUserFragment chooseUserFragment;

	/**
	 * The same list object is given to the fragment in onCreate and later extended in
	 * onActivityResult.
	 */
	ArrayList<Contact> selectedContacts;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			ArrayList<Contact> selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			// For each existing contact, at most one returned contact with a matching id is
			// removed, because the inner loop breaks at the first match.
			for (Contact c1 : selectedContacts) {
				for (Iterator<Contact> it = selectContacts.iterator(); it.hasNext();) {
					Contact c2 = it.next();
					if (c2.getId().equals(c1.getId())) {
						it.remove();
						break;
					}
				}
			}
			// If every returned contact was already present, a dialog is shown and the list stays
			// unchanged.
			if (selectContacts.size() == 0) {
				DialogBuilder.show(ContactManagerActivity.this, "当前联系人已存在");
				return;
			}
			if (selectedContacts != null) {
				selectedContacts.addAll(selectContacts);
				chooseUserFragment.setSelectedContacts(selectedContacts);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_manager);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("");
		titleFragment.setTitle("", new ContactTitleListener(this));

		selectedContacts = (ArrayList<Contact>) this.getIntent().getSerializableExtra("selectContacts");

		chooseUserFragment =  (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.chooseUser_fragment);
		chooseUserFragment.setSelectedContacts(selectedContacts);
		chooseUserFragment.hideTitle();


	}

}
