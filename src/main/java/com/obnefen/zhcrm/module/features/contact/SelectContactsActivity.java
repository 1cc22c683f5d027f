/*
 * Lets the user pick colleagues, device contacts or offices and returns the picks with result code
 * 1. onCreate reads the launch extras, chooses tabs and the starting mode from showType, wires the
 * side bar and lists, then calls loadListForMode, which fills contacts from a cache or a loader
 * thread and rebuilds the group list. Picks accumulate in checkedContacts, and check-all states
 * are kept per mode key in checkedStates. confirmClick enforces maxChoiceCount and at least one
 * pick before finishing.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.annotation.SuppressLint;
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

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.LabelItem;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.adapter.ContactListAdapter;
import com.obnefen.zhcrm.module.features.contact.adapter.OfficeAdapter;
import com.obnefen.zhcrm.module.features.contact.view.JYSideBar;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.JYLoadingStateLayout;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * @说明 选择联系人
 */
@SuppressLint("HandlerLeak")
public class SelectContactsActivity extends JYActivity {

    @InjectView(id = R.id.fl_loading)
    JYLoadingStateLayout fl_loading;
    @InjectView(id = R.id.frame_main)
    View frame_main;
    @InjectView(id = R.id.layout_office)
    View layout_office;
    @InjectView(id = R.id.edt_office)
    EditText tv_officePath;
    @InjectView(id = R.id.lv_office)
    private ListView lv_office;
    @InjectView(id = R.id.lv_addressGroup)
    ListView lv_addressGroup;
    @InjectView(id = R.id.lv_addressBook)
    private ListView lv_addressBook;
    @InjectView(id = R.id.iv_back, click = "backActivity")
    private ImageButton iv_back;
    @InjectView(id = R.id.tv_title)
    private TextView tv_title;
    @InjectView(id = R.id.tvLetter)
    private TextView overlay;
    @InjectView(id = R.id.sideBar)
    JYSideBar sideBar;
    /**
     * Hides the side bar; first posted in initListeners and reposted on each letter change.
     */
    JYSideBar.HideSideBarRunnable hideSideBarTask;
    private JYSideBar.HideTextRunnable clearOverlayTask;

    /**
     * Both caches stay null until filled; while a cache is null, each load starts a loader thread
     * instead of reusing it.
     */
    List<Contact> addressBookCache;
    List<Contact> officeCache;
    @InjectView(id = R.id.btn_confirm)
    Button btn_confirm;

    /**
     * loadListForMode leaves this list untouched, so picks survive a mode switch; it is returned
     * as "selectContacts".
     */
    @InjectInstance
    ArrayList<Contact> checkedContacts;

    @InjectInstance
    ArrayList<ScopeOption> checkedOffices;

    @InjectView(id = R.id.btn_confirm_office)
    Button btn_confirm_office;
    @InjectView(id = R.id.titletabview)
    private TitleTabView titletabview;
    private String[] tabNames;
    private boolean showPosition;
    @InjectView(id = R.id.btn_checkAll)
    ToggleButton btn_checkAll;
    ContactListAdapter contactAdapter;

    /**
     * 101 loads the address book, 103 goes through loadOffices, 104 shows the office list;
     * showType 108 starts in 103.
     */
    int mode = 101;
    /**
     * String form of mode, e.g. "101", used as the check-all key in checkedStates.
     */
    String modeKey;
    HashSet<String> defaultCheckSet;
    /**
     * Target of message 1 from loadAddressBook and loadOffices and of the side bar and overlay
     * timers.
     */
    Handler handler = new SelectContactsHandler(this);

    boolean needChoiceSelf;
    /**
     * 最多可选择的联系人数，-1为不限
     */
    int maxChoiceCount;
    boolean isCheckAll;
    List<Contact> contacts = new ArrayList<Contact>();
    List<LabelItem> offices = new ArrayList<LabelItem>();
    /**
     * 全选框选中状态，key为mode或以"mode-"开头的字符串
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    /**
     * Group row in use; loadListForMode resets it to 0, the "全部" entry, except in mode 104.
     */
    int selectedIndex;
    BaseAdapter groupAdapter = new GroupListAdapter(this);
    DBManager contactManager;
    int showType;
    private List<ScopeOption> officeList;
    OfficeAdapter officeAdapter;
    boolean showAllNumber;
    /**
     * 调用方给定的成员id
     */
    HashSet<String> givenUserIds;
    HashSet<Integer> givenOfficeIds;
    int dataLevel;

    AdapterView.OnItemClickListener groupItemListener = new GroupItemClickListener(this);

    AdapterView.OnItemClickListener bookItemListener = new ContactItemClickListener(this);

    AdapterView.OnItemClickListener officeItemListener = new OfficeItemClickListener(this);

    /**
     * 解析已给部门和成员id
     */
    private void parseGivenIds(String givenUserIds, String givenOfficeIds) {

        // Both sets are always created, so they are non-null after this call even when the extras
        // are missing.
        this.givenUserIds = new HashSet<String>();
        this.givenOfficeIds = new HashSet<Integer>();
        if (!TextUtils.isEmpty(givenUserIds)) {
            String[] userIds = givenUserIds.split(",");
            Collections.addAll(this.givenUserIds, userIds);

        }
        if (!TextUtils.isEmpty(givenOfficeIds)) {
            String[] officeIds = givenOfficeIds.split(",");
            for (int i = 0; i < officeIds.length; i++) {
                // Office ids must be plain integers: "3,7" gives {3, 7}, while "3, 7" or "3,,7"
                // throws NumberFormatException out of onCreate.
                this.givenOfficeIds.add(Integer.parseInt(officeIds[i]));
            }
        }
    }

    /**
     * Syncs the check-all button with the saved state for key, where a key like "101-5" falls back
     * to its mode part "101". A mode saved as checked makes each item under it checked unless that
     * item was saved as false. E.g. {"101": true} checks the button for "101-5", adding {"101-5":
     * false} unchecks it, and no entries leave it unchecked.
     */
    final void updateCheckAllState(String key) {

        Boolean itemState = checkedStates.get(key);
        // This local modeKey hides the field; it is the text before the first '-'.
        String modeKey = key.split("-")[0];
        Boolean allState = checkedStates.get(modeKey);
        if (allState != null && allState) {
            if (itemState != null && !itemState) {
                itemState = false;
            } else {
                itemState = true;
            }

        }

        if (itemState != null) {
            if (itemState) {

                btn_checkAll.setChecked(true);
            } else {
                btn_checkAll.setChecked(false);
            }
        } else {
            btn_checkAll.setChecked(false);
        }

    }

    final void loadListForMode() {

        // The office path field is hidden first and shown again only for mode 101.
        hideView(tv_officePath);
        if (mode == 104) {
            // The office list and its adapter are built once; later calls in mode 104 keep them.
            if (officeList == null) {
                String officeRange = getIntent().getStringExtra("givenOfficeIds");
                // A givenOfficeIds extra limits the list to those offices; without it the full
                // list gets a leading "所有人" entry.
                if (!TextUtils.isEmpty(officeRange)) {
                    officeList = contactManager.getOffices(officeRange);
                } else {
                    officeList = contactManager.getOfficeList();
                    officeList.add(0, new ScopeOption("所有人"));
                }
                officeAdapter = new OfficeAdapter(getSelf(), officeList);
                lv_office.setAdapter(officeAdapter);
                lv_office.setOnItemClickListener(officeItemListener);
            }
        } else {

            fl_loading.showLoading("正在加载通讯录…");
            // modeKey changes only on this branch, so mode 104 keeps the previous key for
            // check-all.
            modeKey = mode + "";
            switch (mode) {
                case 101:
                    showView(tv_officePath);

                    loadAddressBook();
                    offices = contactManager.getOfficePaths();
                    break;
                case 103:
                    loadOffices();
                    offices = new ArrayList<LabelItem>();
                    break;
            }
            // After either case, a "全部" entry with id -2 sits at index 0, and selectedIndex 0
            // points at it.
            offices.add(0, new LabelItem(-2, "全部"));
            groupAdapter.notifyDataSetChanged();
            selectedIndex = 0;

        }
    }

    private void loadAddressBook() {
        // Without a cache, ContactLoadRunnable runs on a new thread; with one, contacts is swapped
        // to the cached list and message 1 goes to handler right away.
        if (addressBookCache == null) {
            new Thread(new ContactLoadRunnable(this)).start();
        } else {
            contacts = addressBookCache;
            handler.sendEmptyMessage(1);
        }
    }

    final void loadOffices() {
        if (officeCache == null) {
            // Same pattern as loadAddressBook, using officeCache and AddressLoadRunnable.
            new Thread(new AddressLoadRunnable(this)).start();
        } else {
            contacts = officeCache;
            handler.sendEmptyMessage(1);
        }

    }


    private void initListeners() {

        sideBar.setUnselectedFontColor("#ffffff");
        hideSideBarTask = sideBar.getHideSideBarRunable();
        clearOverlayTask = sideBar.createHideTextRunnable(overlay);
        // The side bar hides 3 s after the screen opens unless a letter change reposts the task.
        handler.postDelayed(hideSideBarTask, 3000);

        lv_addressBook.setOnTouchListener(new SideBarTouchListener(this));
        sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener());
        lv_addressBook.setOnItemClickListener(bookItemListener);

    }

    private class LetterChangedListener implements JYSideBar.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String s) {
            if (sideBar.getVisibility() != View.VISIBLE) {
                sideBar.clearAnimation();
                sideBar.setVisibility(View.VISIBLE);
                sideBar.show(400);
            }
            // Removing before posting keeps one pending run of each task, so the bar hides 2 s and
            // the overlay letter clears 1 s after the last change.
            handler.removeCallbacks(hideSideBarTask);
            handler.postDelayed(hideSideBarTask, 2000);
            handler.removeCallbacks(clearOverlayTask);
            handler.postDelayed(clearOverlayTask, 1000);
            if (!TextUtils.isEmpty(s)) {
                sideBar.showText(overlay, 400);
                overlay.setText(s);
                // Jumps to the first contact with matching initials; -1 is passed on when none
                // match.
                int position = getContactPosition(s);
                lv_addressBook.setSelection(position);
            }

        }
    }

    /**
     * 返回首字母与showTag相同的第一个联系人位置，没有则返回-1
     */
    public int getContactPosition(String showTag) {

        // Linear scan comparing initials case-insensitively, so "a" matches a contact whose
        // initials are "A".
        for (int i = 0; i < contactAdapter.getMembers().size(); i++) {
            if (contactAdapter.getMembers().get(i).getInitials().equalsIgnoreCase(showTag)) {
                return i;
            }
        }
        return -1;
    }

    public void backActivity(View v) {

        // The homeAction extra selects the slide-out-to-top exit, otherwise the standard pair;
        // overridePendingTransition follows finish so the chosen animation replaces the default
        // exit.
        if (getSelf().getIntent().getBooleanExtra("homeAction", false)) {
            getSelf().finish();
            getSelf().overridePendingTransition(R.anim.activity_slide_out_stay, R.anim.activity_slide_out_from_top);
        } else {
            getSelf().finish();
            getSelf().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        }
    }

    public void check(View view) {
        boolean checked = ((ToggleButton) view).isChecked();
        // Checking adds each contact in the adapter's current list that is not yet picked;
        // unchecking removes them and leaves picks outside that list alone. E.g. 3 picked plus 5
        // shown, 1 of them already picked, gives 7.
        if (checked) {
            contactAdapter.check(true);
            for (Contact contact : contactAdapter.getContacts()) {
                if (!checkedContacts.contains(contact)) {
                    checkedContacts.add(contact);
                }
            }

        } else {
            contactAdapter.check(false);
            for (Contact contact : contactAdapter.getContacts()) {
                if (checkedContacts.contains(contact)) {
                    checkedContacts.remove(contact);
                }

            }
        }

        // 保存本次全选状态
        checkedStates.put(modeKey, checked);
        // The label counts all picks, e.g. "确定 [7]".
        btn_confirm.setText("确定 [" + checkedContacts.size() + "]");

    }

    public void confirmClick(View v) {
        // The upper limit is tested first, so with maxChoiceCount 3 and 4 picked the limit message
        // wins; -1 skips this test.
        if (maxChoiceCount != -1 && checkedContacts.size() > maxChoiceCount) {
            CommonUtils.showInfoMsg("此次最多添加" + maxChoiceCount + "位联系人!");
            return;
        }
        if (checkedContacts.size() == 0) {
            CommonUtils.showInfoMsg("此次最少选择一位联系人!");
            return;
        }
        Intent intent = new Intent();
        // itemIndex is echoed from the launch intent, -1 when absent.
        intent.putExtra("selectContacts", checkedContacts);
        intent.putExtra("selectOffices", checkedOffices);
        intent.putExtra("isCheckAll", isCheckAll);
        intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex", -1));
        setResult(1, intent);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_sel_contacts);
        // Defaults when extras are absent: dataLevel 3, showType 106, all numbers shown, positions
        // hidden, self not required.
        dataLevel = getIntent().getIntExtra("dataLevel", 3);
        showType = getIntent().getIntExtra("showType", 106);
        showAllNumber = getIntent().getBooleanExtra("isShowAllNumber", true);
        showPosition = getIntent().getBooleanExtra("isShowPosition", false);
        needChoiceSelf = getIntent().getBooleanExtra("isNeedChoiceSelf", false);
        defaultCheckSet = (HashSet<String>) getIntent().getSerializableExtra("defaultCheckSet");
        parseGivenIds(getIntent().getStringExtra("givenUserIds"), getIntent().getStringExtra("givenOfficeIds"));
        titletabview.setOnTabClickListener(new SelectTabClickListener(this));

        // showType 104 and 106 give a hidden single "同事" tab, 107 adds "部门", 108 switches to mode
        // 103 with a "本机" tab and no check-all, and any other value gets "同事" and "本机".
        if (showType == 104) {
            tabNames = new String[]{"同事"};
            hideView(titletabview);
        } else if (showType == 106) {
            tabNames = new String[]{"同事"};
            hideView(titletabview);
        } else if (showType == 107) {
            tabNames = new String[]{"同事", "部门"};
        } else if (showType == 108) {
            tabNames = new String[]{"本机"};
            hideView(btn_checkAll);
            mode = 103;
            hideView(tv_officePath);
        } else {
            tabNames = new String[]{"同事", "本机"};
        }

        // The plain title stands in for the tab bar only when the tab bar is hidden.
        if (titletabview.getVisibility() == View.VISIBLE) {
            hideView(tv_title);
        } else {
            tv_title.setText("选择联系人");
            showView(tv_title);
        }
        tv_officePath.setText("所有人");
        titletabview.setTabNames(tabNames);

        // -1 means no limit; AddMemberClickListener passes the seats left instead.
        maxChoiceCount = getIntent().getIntExtra("maxChoiceCount", -1);
        initListeners();

        // The DB manager must exist before loadListForMode, which queries it for offices and
        // paths.
        contactManager = DBManager.getInstance();
        // The adapter is created over the current contacts list before loadListForMode runs.
        contactAdapter = new ContactListAdapter(this, contacts, true, showPosition);
        lv_addressBook.setAdapter(contactAdapter);
        lv_addressGroup.setAdapter(groupAdapter);
        // Runs later on the UI thread through post, after onCreate returns.
        lv_addressGroup.post(new SelectFirstGroupRunnable(this));
        lv_addressGroup.setOnItemClickListener(groupItemListener);

        loadListForMode();

    }


}
