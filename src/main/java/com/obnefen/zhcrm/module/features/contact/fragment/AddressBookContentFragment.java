/*
 * Shows a searchable contact list in one of two modes, 101 for enterprise contacts and 103 for
 * local phone contacts. setMode must be called before the view is created, because initViews and
 * initAdapter read mode. onCreateView wires the views, picks the adapter for the mode and starts a
 * background loader thread, whose results come back through the handler. Typed search text flows
 * from SearchTextWatcher to filterContacts, then to matchContact and matchInitials, which tag each
 * matching contact before the filtered list is pushed to adapter.setSelection. The side bar jumps
 * to a letter via indexOfContact, and a broadcast receiver lives from onCreateView to
 * onDestroyView.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.adapter.ContactListAdapter;
import com.obnefen.zhcrm.module.features.contact.adapter.OfficeAdapter;
import com.obnefen.zhcrm.module.features.contact.adapter.SelectedContacts;
import com.obnefen.zhcrm.module.features.contact.adapter.SimpleContactAdapter;
import com.obnefen.zhcrm.module.features.contact.view.JYSideBar;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.JYLoadingStateLayout;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class AddressBookContentFragment extends Fragment {

	DBManager dataManager;
	boolean visible = true;

	// 101: enterprise contacts, 103: local phone contacts
	int mode = 101;
	View headLayout;
	View searchLayout;
	ImageButton backButton;
	ImageButton menuButton;
	ImageButton searchButton;
	Button cancelButton;
	EditText searchEdit;
	EditText officePathEdit;

	RecordListview listView;
	SelectedContacts adapter;
	List<Contact> contacts = new ArrayList<Contact>();
	private ArrayList<Contact> filteredContacts = new ArrayList<Contact>();
	JYLoadingStateLayout loadingLayout;

	private TextView titleView;

	private Drawable clearIcon;
	private Drawable searchIcon;
	JYSideBar sideBar;
	private TextView letterView;
	JYSideBar.HideSideBarRunnable hideSideBarTask;
	private JYSideBar.HideTextRunnable letterTask;
	private boolean headRefresh = false;

	PopupWindow officePopup;
	String filterText = null;
	private BroadcastReceiver receiver = new SyncStatusReceiver(this);

	/**
	 * Returns the characters of the contact's name whose pinyin syllables start with one of the
	 * syllables in string. Both strings are split before each capital letter, for example pinyin
	 * "ZhangSan" becomes ["Zhang","San"] and "ZS" becomes ["Z","S"]. Syllable i then contributes
	 * name.charAt(i), so a two-character name gives back both characters. This assumes one
	 * capitalised syllable per name character.
	 */
	private StringBuilder matchInitials(Contact contact, String string) {
		String full = contact.getPinyin().replaceAll("[A-Z]", " $0")
				.replaceFirst(" ", "");
		String head = string.replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
		StringBuilder builder = new StringBuilder();
		String[] array1 = full.split(" ");
		String[] array2 = head.split(" ");
		for (int i = 0; i < array1.length; i++) {
			for (int j = 0; j < array2.length; j++) {
				if (array1[i].startsWith(array2[j])) {
					builder.append(contact.getName().charAt(i));
					break;
				}
			}
		}
		return builder;
	}

	private void initViews(View view) {
		headLayout = view.findViewById(R.id.layout_head);
		searchLayout = view.findViewById(R.id.layout_serach);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setOnClickListener(clickListener);
		backButton = (ImageButton) view.findViewById(R.id.iv_back);
		menuButton = (ImageButton) view.findViewById(R.id.iv_menu);
		searchButton = (ImageButton) view.findViewById(R.id.iv_search);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		backButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		listView = (RecordListview) view.findViewById(R.id.lv_addressBook);
		loadingLayout = (JYLoadingStateLayout) view.findViewById(R.id.fl_loading);
		officePathEdit = (EditText) view.findViewById(R.id.edt_officePath);
		officePathEdit.setOnClickListener(clickListener);
		searchEdit = (EditText) view.findViewById(R.id.edt_search);
		searchEdit.setOnTouchListener(CommonUtils.clearTouchListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		listView.clearDefaultSelector();
		sideBar = (JYSideBar) view.findViewById(R.id.sideBar);
		letterView = (TextView) view.findViewById(R.id.tvLetter);
		sideBar.setUnselectedFontColor("#ffffff");
		this.hideSideBarTask = sideBar.getHideSideBarRunable();
		letterTask = sideBar.createHideTextRunnable(letterView);
		// The side bar starts visible and hides itself after 3 seconds unless a letter touch
		// reschedules it.
		handler.postDelayed(hideSideBarTask, 3000);
		listView.setOnTouchListener(touchListener);
		listView.setOnItemClickListener(itemClickListener);
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
		officePathEdit.setText("所有人");
		// The office path field only applies to enterprise contacts, so it is hidden in every
		// other mode.
		if (mode != 101)
			officePathEdit.setVisibility(View.GONE);
		if (headRefresh) {
			listView.setHeadRefresh(headRefresh);
			listView.setListviewListener(new AddressBookPullListener(this));
		}
	}

	/**
	 * The loaders run on their own threads, so the adapter is set on the still-empty contacts list
	 * and filled later. An unknown mode leaves adapter null, and the setAdapter call then receives
	 * null.
	 */
	final void initAdapter() {
		loadingLayout.showLoading("正在加载联系人…");
		switch (mode) {
		case 101:
			this.adapter = new SimpleContactAdapter(getActivity(), contacts);
			titleView.setText("企业通讯录 ");
			loadEnterpriseContacts();
			break;
		case 103:
			this.adapter = new ContactListAdapter(getActivity(), contacts);
			titleView.setText("本机通讯录");

			loadLocalContacts();

			break;

		default:
			break;
		}
		listView.setAdapter((BaseAdapter) adapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);

	}

	private void loadEnterpriseContacts() {
		new Thread(new LoadContactsTask(this)).start();
	}

	/**
	 * 加载本机通讯录
	 */
	private void loadLocalContacts() {
		new Thread(new LoadLocalContactsTask(this)).start();
	}

	/**
	 * Builds the office popup lazily on the first call and reuses it afterwards, toggling it
	 * between shown and dismissed. It does nothing outside enterprise mode.
	 */
	final void toggleOfficePopup() {
		if (mode != 101)
			return;
		if (officePopup == null) {
			List<ScopeOption> offices = dataManager.getOfficeList();
			// The extra entry is inserted at index 0, so the click listener's positions are offset
			// by one relative to the database list.
			offices.add(0, new ScopeOption("所有人"));
			View container = getActivity().getLayoutInflater().inflate(
					R.layout.pop_select_office_layout, null);
			ListView officeListView = (ListView) container
					.findViewById(R.id.lv_office);
			officeListView.setOnItemClickListener(new DepartmentItemClickListener(this, offices));
			OfficeAdapter adapter1 = new OfficeAdapter(getActivity(), offices);
			adapter1.setShowCheck(false);
			officeListView.setAdapter(adapter1);
			officePopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			officePopup.setFocusable(true);
			officePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		if (!officePopup.isShowing()) {
			officePopup.showAsDropDown(officePathEdit, 0, 1);
		} else {
			officePopup.dismiss();
		}
	}

	/**
	 * Returns the position of the first adapter member whose initials equal letter, ignoring case.
	 * It returns -1 when no member matches, and that value is passed straight to setSelection.
	 */
	public int indexOfContact(String letter) {
		int index = -1;
		for (int i = 0; i < adapter.getMembers().size(); i++) {
			if (adapter.getMembers().get(i).getInitials()
					.equalsIgnoreCase(letter)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void showHeadRefresh() {
		if (visible) {
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setImageResource(R.drawable.icon_head_refresh);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		headRefresh = false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Tests a contact's pinyin against the dash-joined pattern built by filterContacts, and on a
	 * match stores the matched name characters in the contact's remark. Any exception, such as a
	 * syntax error when typed characters form an invalid regex, counts as no match.
	 */
	public boolean matchContact(String regex, Contact contact, String head) {
		boolean matched = false;
		if (TextUtils.isEmpty(contact.getPinyin()))
			return matched;
		try {
			String head_ = "";
			// For input shorter than 6 characters, each dash becomes "[*+#a-z]*" after
			// upper-casing, and the pattern is anchored at the start. Each piece must therefore
			// begin a successive capitalised syllable. For example, "z-s" becomes "^Z[*+#a-z]*S",
			// which matches "ZhangSan" with group "ZhangS", and the capitals "ZS" are collected.
			if ((head.length() < 6)
					&& Pattern
							.compile(
									"^"
											+ regex.toUpperCase().replace("-",
													"[*+#a-z]*")).matcher(
									contact.getPinyin()).find()) {
				matched = true;
				Matcher matcher = Pattern.compile(
						"^" + regex.toUpperCase().replace("-", "[*+#a-z]*"))
						.matcher(contact.getPinyin());
				if (matcher.find()) {
					String group = matcher.group();
					for (int i = 0; i < group.length(); i++) {
						if (group.charAt(i) >= 'A' && group.charAt(i) <= 'Z') {
							head_ = head_ + group.charAt(i);
						}
					}
					contact.setRemark(matchInitials(contact, head_).toString());
				}

			} else {
				// For longer input or a failed prefix match, the dashes are dropped and the
				// pattern is searched anywhere in the pinyin, ignoring case. For example,
				// "zhangsan" finds "ZhangSan".
				Matcher mch = Pattern.compile(regex.replace("-", ""),
						Pattern.CASE_INSENSITIVE).matcher(contact.getPinyin());
				if (matched = mch.find()) {
					contact.setRemark(matchInitials(contact, mch.group())
							.toString());
				}
			}
		} catch (Exception e) {
			matched = false;
		}
		return matched;
	}

	public void hideBackButton() {
		this.backButton.setVisibility(View.GONE);
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			if (!TextUtils.isEmpty(editable)) {
				searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchIcon,
						null, clearIcon, null);
			} else {
				searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchIcon,
						null, null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int arg1) {
		}

		@Override
		public void onTextChanged(CharSequence chars, int start, int before,
				int count) {
			// Cleared text resets every contact's tag (remark "" and serverVersion -1) and shows
			// the full list again.
			if (TextUtils.isEmpty(chars)) {
				for (Contact c : contacts) {
					c.setRemark("");
					c.setServerVersion(-1);
				}
				adapter.setSelection(contacts);
			}
			else filterContacts(chars.toString());
			
		}
	}

	/**
	 * Sorts input into three kinds and tags each hit with a match kind in serverVersion: 4 for a
	 * Chinese name, 1 for pinyin and 0 for a number. Input starting with 0, 1 or + is treated
	 * purely as a phone number.
	 */
	public void filterContacts(String chars) {
		filteredContacts.clear();
		if (!chars.toString().startsWith("0")
				&& !chars.toString().startsWith("1")
				&& !chars.toString().startsWith("+")) {
			if (DateUtils.isChinese(chars)) {

				for (Contact c : contacts) {
					if (c.getName().contains(chars)) {
						c.setRemark(chars);
						c.setServerVersion(4);
						filteredContacts.add(c);
					}
				}
				adapter.setSelection(filteredContacts);
			} else {
				StringBuffer chars_ = new StringBuffer();
				for (int i = 0; i < chars.length(); i++) {

					// Each digit is replaced by its keypad entry, indexed by the char minus 48
					// (the code of '0'). Other characters are kept, and the pieces are joined with
					// "-". For example, "zs" becomes "z-s".
					chars_.append(chars.charAt(i) <= '9'
							&& chars.charAt(i) >= '0' ? ContactListAdapter.keypadLetters[chars
							.charAt(i) - 48] : chars.charAt(i));
					if (i != (chars.length() - 1)) {
						chars_.append("-");
					}
				}
				for (Contact c : contacts) {
					// A pinyin match with an empty remark is tested against the mobile instead.
					if (matchContact(chars_.toString(), c, chars)
							&& !TextUtils.isEmpty(c.getRemark())) {
						c.setServerVersion(1);
						filteredContacts.add(c);
					} else {
						if (c.getMobile().contains(chars)) {

							c.setServerVersion(0);
							c.setRemark(chars);
							filteredContacts.add(c);
						}
					}
				}
				adapter.setSelection(filteredContacts);
			}
		} else {
			// A number-like prefix skips name matching and only searches mobiles with a substring
			// check.
			for (Contact c : contacts) {
				if (c.getMobile().contains(chars)) {
					c.setRemark(chars);
					c.setServerVersion(0);
					filteredContacts.add(c);
				}
			}
			adapter.setSelection(filteredContacts);
		}

	}

	/**
	 * Closes the office popup if it is open and reports whether it was open.
	 */
	public boolean dismissPopupIfShowing() {
		boolean showing = false;
		if (officePopup != null && officePopup.isShowing()) {
			toggleOfficePopup();
			showing = true;
		}
		return showing;
	}

	Handler handler = new ContactsResultHandler(this);

	private View.OnClickListener clickListener = new ToolbarClickListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(
			this);

	private View.OnTouchListener touchListener = new ListScrollTouchListener(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_addressbook_content, null);

		clearIcon = getResources().getDrawable(R.drawable.edt_right_close_btn);
		searchIcon = getResources().getDrawable(R.drawable.icon_search_header);
		dataManager = DBManager.getInstance();
		initViews(view);
		showHeadRefresh();
		initAdapter();
		IntentFilter filter = new IntentFilter("com.obnefen.zhcrm.contactsChange");
		filter.addAction("com.obnefen.zhcrm.syncError");
		// Paired with the unregister in onDestroyView, so each created view registers the receiver
		// exactly once.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Re-shows a hidden side bar and reschedules both hide tasks on every letter change. Continued
	 * touching therefore keeps the bar visible (it hides 2 s after the last change) and the letter
	 * overlay visible (it hides after 1 s). A non-empty letter also scrolls the list to that
	 * letter's first contact.
	 */
	private class SideBarListener implements JYSideBar.OnLetterChangedListener {
		@Override
		public void onLetterChanged(String letter) {
			if (sideBar.getVisibility() != View.VISIBLE) {
				sideBar.clearAnimation();
				sideBar.setVisibility(View.VISIBLE);
				sideBar.show(400);
			}
			handler.removeCallbacks(hideSideBarTask);
			handler.postDelayed(hideSideBarTask, 2000);
			handler.removeCallbacks(letterTask);
			handler.postDelayed(letterTask, 1000);
			if (!TextUtils.isEmpty(letter)) {
				sideBar.showText(letterView, 400);
				letterView.setText(letter);
				int position = indexOfContact(letter);
				listView.setSelection(position);
			}
		}
	}

}
