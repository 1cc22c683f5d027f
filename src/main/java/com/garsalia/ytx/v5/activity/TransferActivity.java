/*
 * Lets the user choose linked objects and a contact to transfer them to. onCreate shows the object
 * name and keeps only linked objects whose status is "0". For each one it adds a row whose
 * checkbox listener receives that LinkObject, and whose row click listener receives the checkbox.
 * A result with request code 200 sets selectedContact to the first returned contact and shows its
 * name.
 */
package com.garsalia.ytx.v5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.LinkObject;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.LoadingDialog;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends JYActivity {

	private TitleFragment_Login titleFragment;
	/**
	 * Holds the filtered objects, copied before the rows are built.
	 */
	List<LinkObject> allObjects;
	private List<LinkObject> objectList;
	@InjectView(id = R.id.lin_transfer_object)
	private LinearLayout lin_transfer_object;
	@InjectMultiViews(fields = { "tv_object_name", "tv_transfer_name" }, ids = { R.id.tv_object_name, R.id.tv_transfer_name }, index = 1)
	private TextView tv_object_name, tv_transfer_name;
	@InjectView(id = R.id.rel_select_transfer)
	private RelativeLayout rel_select_transfer;
	Contact selectedContact;
	LoadingDialog contactPicker;
	String dataId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("");
		titleFragment.setBackClickListener(new TransferBackClickListener(this));
		Intent intent = getIntent();
		dataId = intent.getStringExtra("dataId");
		String linkObjectName = intent.getStringExtra("linkObjectName");
		tv_object_name.setText(linkObjectName);
		rel_select_transfer.setOnClickListener(new TransferSelectClickListener(this));
		
		// Unchecked cast of the intent extra. The loops below need it to be a non-null list.
		objectList = (List<LinkObject>) intent.getSerializableExtra("objectList");

		// Removes every entry whose status is not "0". Stepping i back after a removal keeps the
		// next element, which shifts into slot i, from being skipped. Example: statuses 1, 1, 0
		// leave only the third entry.
		for (int i = 0; i < objectList.size(); i++) {
			if (!"0".equals(objectList.get(i).getStatus())) {
				objectList.remove(i);
				i--;
			}
		}
		allObjects = new ArrayList<LinkObject>();
		allObjects.addAll(objectList);
		for (int i = 0; i < objectList.size(); i++) {
			LinkObject linkObject = objectList.get(i);
			// Inflated without a parent and then added to lin_transfer_object, one row per
			// remaining object.
			View viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.link_object_item, null);
			TextView tv_link_object_name = (TextView) viewItem.findViewById(R.id.tv_link_object_name);
			tv_link_object_name.setText(linkObject.getName());
			CheckBox ckb = (CheckBox) viewItem.findViewById(R.id.img_link_object_select);
			ckb.setOnCheckedChangeListener(new TransferCheckChangeListener(this, linkObject));
			viewItem.setOnClickListener(new TransferItemClickListener(this, ckb));
			lin_transfer_object.addView(viewItem);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			// A null or empty selection leaves any previous contact and its displayed name
			// unchanged. Only the first contact is used.
			if (contacts != null && contacts.size() > 0) {
				selectedContact = contacts.get(0);
				tv_transfer_name.setText(selectedContact.getName());
			}
		}

	}

}
