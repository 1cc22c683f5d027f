/*
 * Turns a comma-separated phone list of "name/number" or bare-number entries into selectable rows
 * of name, number and kind. setData clears the rows, rebuilds them with buildItems, sends message
 * 0 to its handler and notifies the adapter. In mode 1, or when the list has one entry, a single
 * entry is expanded into one row per non-empty number of the matching ContactManager contact;
 * otherwise each entry becomes one row. getSelectedItem and setSelectedIndex track one chosen row
 * by its index in the list.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garsalia.frame.view.JYListView;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.data.ContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ContactRecordMobilesListView extends JYListView {
	Context context;
	/**
	 * Each row is a raw HashMap with keys name and mobile, plus type where one was set; getItems
	 * returns this same list.
	 */
	List<HashMap> items = new ArrayList<HashMap>();
	private int totalCount = 0;
	String phoneList = "";
	int mode = 0;
	/**
	 * Index into items; it is not checked against the list size, so getSelectedItem throws when it
	 * is out of range.
	 */
	int selectedIndex = 0;
	ContactManager contactStore;

	private Handler handler = new ContactRecordMobilesHandler(this);
	ContactRecordMobilesAdapter adapter;

	public ContactRecordMobilesListView(Context context) {
		super(context);
		this.context = context;
	}

	public ContactRecordMobilesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ContactRecordMobilesListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void myHandleMessage(Message msg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void headViewUpdateContent() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void bottomViewUpdateContent(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 当滚动到最后一行
		if (items != null && items.size() < totalCount
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount != 2) {
			this.setLoading(1);
		}
	}

	private void buildItems(String datastr, int mode) throws JSONException {
		String[] datas = datastr.split(",");
		// Mode 1 always reads the second entry, so the list must have at least two entries and
		// that entry must contain "/"; a one-entry list in any other mode is read from its first
		// entry.
		if (mode == 1 || datas.length == 1) {
			ContactManager contactStore = ContactManager.getInstance();
			String mobile = "";
			String name = "";
			if (mode == 1) {
				mobile = datas[1].split("/")[1];
				name = datas[1].split("/")[0];
			} else {
				// Limit -1 keeps empty parts: "A/" gives name A and an empty mobile, so no row is
				// added. "123" has no slash and becomes the mobile with an empty name.
				String[] parts = datas[0].split("/", -1);
				mobile = parts.length > 1 ? parts[1] : parts[0];
				name = parts.length > 1 ? parts[0] : "";
			}
			// An empty number adds no row at all.
			if (mobile != null && !"".equals(mobile)) {
				Contact contact = contactStore.findContact(mobile, name);
				// A found contact yields up to six rows, one per non-empty number field, in the
				// fixed order common mobile, office mobile, family mobile, common landline, office
				// landline, family landline. Each row uses the name parsed from the entry, not a
				// name from the contact.
				if (contact != null) {
					if (contact.getMobile() != null && !"".equals(contact.getMobile())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getMobile());
						item.put("type", "常用手机");
						items.add(item);
					}
					if (contact.getOfficeMobile() != null && !"".equals(contact.getOfficeMobile())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getOfficeMobile());
						item.put("type", "办公手机");
						items.add(item);

					}
					if (contact.getFamilyMobile() != null
							&& !"".equals(contact.getFamilyMobile())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getFamilyMobile());
						item.put("type", "家庭手机");
						items.add(item);
					}
					if (contact.getLandline() != null && !"".equals(contact.getLandline())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getLandline());
						item.put("type", "常用座机");
						items.add(item);
					}
					if (contact.getOfficeLandline() != null
							&& !"".equals(contact.getOfficeLandline())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getOfficeLandline());
						item.put("type", "办公座机");
						items.add(item);

					}
					if (contact.getFamilyLandline() != null
							&& !"".equals(contact.getFamilyLandline())) {
						HashMap item = new HashMap();
						item.put("name", name);
						item.put("mobile", contact.getFamilyLandline());
						item.put("type", "家庭座机");
						items.add(item);
					}
				} else {
					// Unmatched number: one row with the placeholder name and an empty type.
					HashMap item = new HashMap();
					item.put("mobile", mobile);
					item.put("name", "未知号码");
					item.put("type", "");
					items.add(item);
				}
			}
		} else {

			// Several entries outside mode 1 give one row per entry in input order, e.g. "A/1,2"
			// gives a row named A with mobile 1 and a placeholder-named row with mobile 2.
			ContactManager contactStore = ContactManager.getInstance();
			for (int i = 0; i < datas.length; i++) {
				HashMap item = new HashMap();
				if (datas[i].indexOf("/") != -1) {
					String[] datas1 = datas[i].split("/", -1);
					// An empty name part, as in "/123", gets the placeholder name, but the lookup
					// below still uses the empty name.
					if (datas1[0] != null && !"".equals(datas1[0])) {
						item.put("name", datas1[0]);
					} else {
						item.put("name", "未知号码");
					}
					// "name/" keeps its empty trailing part in the split, so an entry with an
					// empty number gets an empty mobile.
					item.put("mobile", datas1[1]);
					Contact contact = contactStore.findContact(datas1[1],
							datas1[0]);
					// Without a matching contact the row has no type key, unlike the single-entry
					// path, which stores an empty type.
					if (contact != null) {
						item.put("type", contact.getType());
					}
				} else {
					// A bare number is not looked up and gets no type key.
					item.put("name", "未知号码");
					item.put("mobile", datas[i]);
				}
				items.add(item);
			}
		}
	}

	public final HashMap getSelectedItem() {
		return items.get(selectedIndex);
	}

	/**
	 * adapter is created in setData, so this must not run before setData.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		adapter.notifyDataSetChanged();
	}

	public final void setData(String phoneList, int mode) {
		this.phoneList = phoneList;
		this.mode = mode;
		if (adapter == null) {
			adapter = new ContactRecordMobilesAdapter(ContactRecordMobilesListView.this);
			setAdapter(adapter);
		}
		// Clearing first makes repeated calls replace the rows rather than append to them.
		if (items != null) {
			items.clear();
		}
		Message msg = new Message();
		msg.what = 0;
		// Only JSONException is caught; rows built before it stay. An index error from a malformed
		// mode-1 list propagates and skips both the message and the refresh.
		try {
			buildItems(phoneList, mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Message 0 is sent after the rows are built, then the adapter is notified directly.
		handler.sendMessage(msg);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so a caller's changes show up in the rows.
	 */
	public final List getItems() {
		return this.items;
	}
}
