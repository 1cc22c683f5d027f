/*
 * Lets the user pick contacts from colleague, local and department tabs and returns the picks to
 * the calling screen. Intent extras read in onCreate decide the tabs, the starting mode, the
 * choice limit and which ids may be offered. loadData fills the list for the current mode, using
 * cached lists or a background thread and uiHandler. checkedContacts collects picks across tabs,
 * and checkedState records the check-all state for each tab key. Only confirmClick returns
 * anything, under result code 1.
 */
package com.garsalia.ytx.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.view.TitleTabView;
import com.garsalia.ytx.adapter.ContactAdapter;
import com.garsalia.ytx.adapter.OfficeAdapter;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.ContactGroup;
import com.garsalia.ytx.bean.ContactInfo;
import com.garsalia.ytx.data.ContactManager;
import com.garsalia.ytx.view.JYLoadingStateLayout;
import com.garsalia.ytx.view.JYSideBar;
import com.garsalia.ytx.view.OverlayHider;
import com.garsalia.ytx.view.OverlayUpdater;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 选择联系人 <br>
 * 仅当按确定按钮时返回结果
 */

public class SelectContactsActivity extends JYActivity {
	
	/**
	 * Built in onCreate from showType and passed to the tab bar.
	 */
	private String[] tabNames;
	// 联系人数据
	List<Contact> allContacts;// 所有联系人
	List<Contact> localContacts;// 本机联系人
	private List<ContactInfo> officeList;
	List<Contact> displayedContacts = new ArrayList<Contact>();
	
	// 记录各标签的全选状态
	HashMap<String, Boolean> checkedState = new HashMap<String, Boolean>();

	// 联系人显示Adapter
	ContactAdapter contactAdapter;
	OfficeAdapter officeAdapter;
	
	boolean isCheckAll ;//是否全选
	/** 送入的默认选中的联系人 */
	HashSet<String> defaultCheckSet;
	/** 送入的指定的可选用户 */
	HashSet<String> givenUserIds;
	/** 送入的指定的可选部门 */
	HashSet<Integer> givenOfficeIds;
	/** 数据权限级别 */
	int dataLevel ;
	/** 可选模式 */
	int showType ;
	
	/**
	 * -1 means no limit; any other value is only enforced in confirmClick.
	 */
	int maxChoiceCount;
	// Tab逻辑相关
	int mode = 101;
	String currentTabKey;
	@InjectInstance
	ArrayList<Contact> checkedContacts;
	@InjectInstance
	ArrayList<ContactInfo> checkedOffices;
	
	boolean isShowAllNumber;
	private boolean isShowPosition;
	boolean isNeedChoiceSelf;
	OverlayHider overlayHider;
	OverlayUpdater overlayUpdater;
	ContactManager contactManager;
	int selectedIndex;
	
	@InjectView(id = R.id.iv_back, click = "backActivity")
	private ImageButton iv_back;
	
	@InjectView(id = R.id.titletabview)
	private TitleTabView titletabview;
	
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	@InjectView(id = R.id.lv_addressGroup)
	ListView lv_addressGroup;
	@InjectView(id = R.id.lv_addressBook)
	ListView lv_addressBook;
	@InjectView(id = R.id.lv_office)
	private ListView lv_office;
	@InjectView(id = R.id.btn_checkAll)
	ToggleButton btn_checkAll;
	
	@InjectView(id = R.id.tvLetter)
	TextView overlay;
	@InjectView(id = R.id.sideBar)
	JYSideBar sideBar;
	
	@InjectView(id = R.id.btn_confirm)
	Button btn_confirm;

	@InjectView(id = R.id.edt_office)
	EditText tv_officePath;
	@InjectView(id = R.id.frame_main)
	View frame_main;
	@InjectView(id = R.id.layout_office)
	View layout_office;
	@InjectView(id = R.id.btn_confirm_office)
	Button btn_confirm_office;
	@InjectView(id = R.id.fl_loading)
	JYLoadingStateLayout fl_loading;
	
	// 分组数据
	List<ContactGroup> groups = new ArrayList<ContactGroup>();
	BaseAdapter groupAdapter = new GroupListAdapter(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_sel_contacts);
		// Defaults when the extras are missing: dataLevel 3, showType 106, and all numbers shown.
		dataLevel = getIntent().getIntExtra("dataLevel", 3);
		showType = getIntent().getIntExtra("showType", 106);
		isShowAllNumber = getIntent().getBooleanExtra("isShowAllNumber", true);
		isShowPosition = getIntent().getBooleanExtra("isShowPosition", false);
		isNeedChoiceSelf = getIntent().getBooleanExtra("isNeedChoiceSelf", false);
		
		defaultCheckSet = (HashSet<String>) getIntent().getSerializableExtra("defaultCheckSet");
		String _givenUserIds = getIntent().getStringExtra("givenUserIds");
		String _givenOfficeIds = getIntent().getStringExtra("givenOfficeIds");
		
		givenUserIds = new HashSet<String>();
		givenOfficeIds = new HashSet<Integer>();
		
		// A comma-separated list such as "a,b" becomes the set {a, b}.
		if(!TextUtils.isEmpty(_givenUserIds)){
			String[] split = _givenUserIds.split(",");
			Collections.addAll(givenUserIds, split);
		}
		if(!TextUtils.isEmpty(_givenOfficeIds)){
			// Each piece is parsed with Integer.parseInt, so a non-numeric piece throws
			// NumberFormatException.
			String[] split = _givenOfficeIds.split(",");
			for(int i = 0;i<split.length;i++){
				givenOfficeIds.add(Integer.parseInt(split[i]));
			}
		}
		titletabview.setOnTabClickListener(new TabClickListener(this));
		// Types 104 and 106 show only the colleague tab with the tab bar hidden. Type 107 adds a
		// department tab. Type 108 shows only local contacts in mode 103 without check-all. Any
		// other type shows colleague and local tabs.
		if(showType == 104){
			tabNames = new String[]{"同事"};
			hideView(titletabview);
		}else if (showType == 106) {
			tabNames = new String[]{"同事"};
			hideView(titletabview);
		} else if (showType == 107) {
			tabNames = new String[]{"同事", "部门"};
		}else if (showType == 108) {
			tabNames = new String[]{"本机"};
			hideView(btn_checkAll);
			mode = 103;
			hideView(tv_officePath);
		}else{
			tabNames = new String[]{"同事", "本机"};
		}
		
		// The plain title is shown only when the tab bar is hidden, so one of the two headers is
		// always visible.
		if(titletabview.getVisibility() == View.VISIBLE){
			hideView(tv_title);
		}else{
			tv_title.setText("选择联系人");
			showView(tv_title);
		}
		tv_officePath.setText("所有人");
		
		titletabview.setTabNames(tabNames);
		maxChoiceCount = getIntent().getIntExtra("maxChoiceCount", -1);
		sideBar.setBarColor("#ffffff");
		overlayHider = sideBar.createOverlayHider();
		overlayUpdater = sideBar.createOverlayUpdater(overlay);
		
		// The letter overlay is hidden 3000 ms after the screen opens.
		uiHandler.postDelayed(overlayHider, 3000);
		
		lv_addressBook.setOnTouchListener(new ListTouchListener(this));
		sideBar.setOnSideBarListener(new SideBarListener(this));
		lv_addressBook.setOnItemClickListener(contactClickListener);
		
		contactManager = ContactManager.getInstance();
		contactAdapter = new ContactAdapter(this, displayedContacts, isShowPosition);
		
		lv_addressBook.setAdapter(contactAdapter);
		lv_addressGroup.setAdapter(groupAdapter);
		lv_addressGroup.post(new GroupScrollRunnable(this));
		lv_addressGroup.setOnItemClickListener(groupClickListener);
		
		// Called last, once the adapters and listeners are in place.
		loadData();
	}
	
	
	Handler uiHandler = new UiHandler(this);

	AdapterView.OnItemClickListener groupClickListener = new GroupItemClickListener(this);
	
	// List点击事件
	AdapterView.OnItemClickListener contactClickListener = new ContactItemClickListener(this);

	AdapterView.OnItemClickListener officeClickListener = new OfficeItemClickListener(this);

	
	final void loadData() {
		hideView(tv_officePath);
		// The department list is built once and then kept. An "所有人" entry is inserted at index 0,
		// ahead of the offices from ContactManager.
		if (mode == 104) {
			if (officeList == null) {
				//部门加载
				 officeList = contactManager.getOffices();
				 officeList.add(0, new ContactInfo("所有人"));
				 officeAdapter = new OfficeAdapter(getActivity(), officeList);
				 lv_office.setAdapter(officeAdapter);
				 lv_office.setOnItemClickListener(officeClickListener);
			}
		}else{
			fl_loading.setLoadingMessage("正在加载通讯录…");
			// For example, mode 101 gives the key "101", which check() later uses to store the
			// check-all state.
			currentTabKey = mode + "";
			switch (mode) {
			case 101:
				showView(tv_officePath);
				// The first visit loads contacts on a background thread. Later visits reuse
				// allContacts and send message 1 to uiHandler straight away.
				if (allContacts == null)
					new Thread(new LoadAllContactsTask(this)).start();
				else {
					displayedContacts = allContacts;
					uiHandler.sendEmptyMessage(1);
				}
				groups = contactManager.getGroups();
				break;
			case 103:
				loadLocalContacts();
				groups = new ArrayList<ContactGroup>();
				break;
			}
			// A "全部" group is put at index 0 and the selection resets to it on every load.
			groups.add(0, new ContactGroup("全部"));
			groupAdapter.notifyDataSetChanged();
			selectedIndex = 0;
		}
	}

	// 按记录的全选状态刷新全选按钮，上级标签已全选时未单独取消的分组也视为选中
	void refreshCheckAllButton(String key) {
		// For key "101-3" the parent key is "101". If the parent is checked and "3" has no entry,
		// the button shows checked; if "3" was explicitly set false, it shows unchecked. When the
		// parent is not checked, the key's own value applies, and no entry means unchecked.
		Boolean checked = checkedState.get(key);
		String parentKey = key.split("-")[0];
		Boolean parentChecked = checkedState.get(parentKey);
		if (parentChecked != null && parentChecked) {
			if (checked != null && !checked) {
				checked = false;
			} else {
				checked = true;
			}
		}
		if (checked != null) {
			if (checked) {
				btn_checkAll.setChecked(true);
			} else {
				btn_checkAll.setChecked(false);
			}
		} else {
			btn_checkAll.setChecked(false);
		}
	}

	final void loadLocalContacts() {
		// Same caching as the colleague list: load in the background once, then reuse and signal
		// message 1.
		if (localContacts == null) {
			new Thread(new LoadLocalContactsTask(this)).start();
		} else {
			displayedContacts = localContacts;
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 配合contactAdapter.contacts，找到对应的contactIndex
	 * 
	 * @param userId
	 * @return -1 表示没有找到
	 */
	public final int findContactIndex(String userId) {
		// Scans the adapter's current list in order and matches ids ignoring case, so the first
		// match wins.
		for (int i = 0; i < contactAdapter.getContacts().size(); i++) {
			Contact bean = (Contact) contactAdapter.getContacts().get(i);
			if (bean.getUserId().equalsIgnoreCase(userId)) {
				return i;
			}
		}
		return -1;
	}

	public void backActivity(View view){
		// The "homeAction" extra picks the exit animation; both branches finish the activity.
		if(getActivity().getIntent().getBooleanExtra("homeAction",false)){
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activity_slide_out_stay,R.anim.activity_slide_out_from_top);
		}else{
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activity_in_animation,R.anim.activity_out_animation);
		}
	}
	
	public void check(View v) {
		// Check-all only changes the contacts the adapter currently shows. Adding skips contacts
		// already picked, so a contact is never picked twice: with 3 picked and 2 new visible
		// ones, the button reads "确定 [5]".
		ToggleButton b = (ToggleButton) v;
		boolean checked = b.isChecked();
		if (checked) {
			contactAdapter.check(true);
			List<Contact> visibleContacts = contactAdapter.getVisibleContacts();
			for (Contact c : visibleContacts) {
				if (!checkedContacts.contains(c)) {
					checkedContacts.add(c);
				}
			}
		} else {
			contactAdapter.check(false);
			List<Contact> visibleContacts = contactAdapter.getVisibleContacts();
			for (Contact c : visibleContacts) {
				if (checkedContacts.contains(c)) {
					checkedContacts.remove(c);
				}
			}
		}
		// Stored under the current tab key so refreshCheckAllButton can show this state again
		// later.
		checkedState.put(currentTabKey, Boolean.valueOf(checked));
		btn_confirm.setText("确定 [" + checkedContacts.size() + "]");
	}

	public void confirmClick(View v) {
		// The limit is only checked here: with a limit of 5 and 6 picked, a dialog appears and the
		// activity stays open.
		if (maxChoiceCount != -1 && checkedContacts.size() > maxChoiceCount) {
			DialogBuilder.show("此次最多添加" + maxChoiceCount + "位联系人!");
			return;
		}
		Intent data = new Intent();
		data.putExtra("selectContacts", checkedContacts);
		data.putExtra("selectOffices", checkedOffices);
		data.putExtra("isCheckAll", isCheckAll);
		
		// Result code 1 carries the picked contacts, the picked offices and the isCheckAll flag;
		// leaving through backActivity sets no result.
		setResult(1, data);		
		finish();
	}

}
