/*
 * Shows an address book list in one of two modes. Mode 101 loads enterprise contacts into
 * EnterpriseContactAdapter and mode 103 loads device contacts into ContactAdapter, each on a
 * thread started by loadContacts. onCreateView wires the head buttons, search box, letter side
 * bar, pull-to-refresh and an office picker. It also registers a receiver for contact-change and
 * sync-error broadcasts, which onDestroyView unregisters. filterContacts narrows the loaded
 * contacts by keyword and hands the matches to the adapter. mode, headRefresh and showMenu are
 * read in onCreateView, so setMode and setShowMenu must be called before the view is created.
 */
package com.garsalia.ytx.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.adapter.BaseContactAdapter;
import com.garsalia.ytx.adapter.ContactAdapter;
import com.garsalia.ytx.adapter.DigitLetters;
import com.garsalia.ytx.adapter.EnterpriseContactAdapter;
import com.garsalia.ytx.adapter.OfficeAdapter;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.ContactInfo;
import com.garsalia.ytx.manager.ContactManager;
import com.garsalia.ytx.view.JYLoadingStateLayout;
import com.garsalia.ytx.view.JYSideBar;
import com.garsalia.ytx.view.OverlayHider;
import com.garsalia.ytx.view.OverlayUpdater;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressBookContentFragment extends Fragment {
    private ImageButton searchButton;
    private Button cancelButton;
    private TextView titleView;

    View headView;
    View searchLayout;
    EditText searchEdit;
    ContactManager contactManager;

    JYLoadingStateLayout loadingLayout;
    BaseContactAdapter adapter;
    RecordListview listView;

    EditText officePathEdit;
    PopupWindow officePopup;

    OverlayHider hideLetterTask;
    OverlayUpdater showLetterTask;
    JYSideBar sideBar;
    TextView letterView;

    Drawable closeDrawable;
    Drawable searchDrawable;

    ImageButton backButton;
    ImageButton menuButton;

    Handler handler = new ContentHandler(this);

    String searchKey = null;

    /**
     * 101 selects the enterprise directory and 103 the device contacts, as branched on in
     * loadContacts.
     */
    int mode = 101;

    /**
     * contacts is the list handed to each new adapter and the source that filterContacts scans.
     * filteredContacts is cleared and refilled on every filter call.
     */
    List<Contact> contacts = new ArrayList<Contact>();
    private ArrayList<Contact> filteredContacts = new ArrayList<Contact>();

    boolean showMenu = true;

    /**
     * Pull-to-refresh is set up only while this stays true; setMode turns it off.
     */
    private boolean headRefresh = true;


    /**
     * 联系人同步Receiver
     */
    private BroadcastReceiver syncReceiver = new SyncReceiver(this);

    private View.OnClickListener clickListener = new ContentClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ContentItemClickListener(this);

    private View.OnTouchListener touchListener = new ContentTouchListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_addressbook_content, null);

        closeDrawable = getResources().getDrawable(R.drawable.edt_right_close_btn);
        searchDrawable = getResources().getDrawable(R.drawable.ico_search);
        contactManager = ContactManager.getInstance();
        headView = view.findViewById(R.id.layout_head);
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
        searchEdit.setOnTouchListener(DialogBuilder.editTouchListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this, (byte) 0));
        listView.clearDefaultSelector();

        //添加 sideBar 字母显示
        sideBar = (JYSideBar) view.findViewById(R.id.sideBar);
        letterView = (TextView) view.findViewById(R.id.tvLetter);
        sideBar.setLetterColor("#ffffff");
        hideLetterTask = sideBar.createHideTask();
        showLetterTask = sideBar.createShowTask(letterView);
        // The letter overlay's hide task first runs 3000 ms after the view is built.
        handler.postDelayed(hideLetterTask, 3000);
        listView.setOnTouchListener(touchListener);
        listView.setOnItemClickListener(itemClickListener);

        // 添加SideBar监听事件
        sideBar.setOnLetterChangedListener(new SideBarListener(this, (byte) 0));

        officePathEdit.setText("所有人");

        // Outside mode 101 the office selector is hidden, which matches toggleOfficePopup doing
        // nothing in that case.
        if (mode != 101) {
            officePathEdit.setVisibility(View.GONE);
        }

        if (headRefresh) {
            //添加下拉刷新监听
            listView.setHeadRefresh(true);
            listView.setListviewListener(new HeadRefreshListener(this));
        }

        if (showMenu) {
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setImageResource(R.drawable.icon_head_refresh);
        }

        loadContacts();

        // The receiver is registered on the activity, so onDestroyView must unregister the same
        // instance. Each view creation and destruction pairs one register with one unregister.
        IntentFilter filter = new IntentFilter("com.obnefen.zhcrm.contactsChange");
        filter.addAction("com.obnefen.zhcrm.syncError");
        getActivity().registerReceiver(syncReceiver, filter);

        return view;
    }

    final void loadContacts() {
        // Shows the loading state, then picks adapter, title and loader thread by mode. setAdapter
        // runs right after the thread starts, without waiting for it.
        loadingLayout.showLoading("正在加载联系人…");

        switch (mode) {
            case 103:
                adapter = new ContactAdapter(getActivity(), contacts);
                titleView.setText("本机通讯录");
                new Thread(new LocalContactsLoader(this)).start();
                break;
            case 101:
                adapter = new EnterpriseContactAdapter(getActivity(), contacts);
                titleView.setText("企业通讯录 ");
                new Thread(new EnterpriseContactsLoader(this)).start();
                break;
            default:
                break;
        }

        listView.setAdapter((BaseAdapter) adapter);
    }



    /**
     * 过虑当前联系人列表
     */
    public final void filterContacts(final String keyword) {

        // The old results are dropped first so each call reflects only this keyword. The adapter
        // receives the same list object every time. keyword must be non-null.
        filteredContacts.clear();

        // A keyword starting with 0, 1 or + is treated as a number: "138" keeps every contact
        // whose phone contains 138, with match type 0.
        if (keyword.toString().startsWith("0") || keyword.toString().startsWith("1")
                || keyword.toString().startsWith("+")) {
            for (Contact contact : this.contacts) {
                if (contact.getPhone().contains(keyword)) {
                    contact.setMatchText(keyword);
                    contact.setMatchType(0);
                    filteredContacts.add(contact);
                }
            }
            adapter.updateData(this.filteredContacts);
        } else if (DateUtils.containsChinese(keyword)) {
            for (Contact contact : this.contacts) {
                if (contact.getUserName().contains(keyword)) {
                    contact.setMatchText(keyword);
                    contact.setMatchType(4);
                    filteredContacts.add(contact);
                }
            }
            adapter.updateData(this.filteredContacts);
        }else {
            // Any other keyword becomes a dash-joined pattern. keyword.charAt(i) - 48 maps
            // '0'..'9' to 0..9, so a digit is replaced by that DigitLetters.letters entry, and
            // other characters are kept. An empty keyword reaches this branch and yields an empty
            // pattern.
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < keyword.length(); i++) {
                sb.append(keyword.charAt(i) <= '9' && keyword.charAt(i) >= '0' ? DigitLetters.letters[keyword.charAt(i) - 48]
                        : keyword.charAt(i));
                // No dash follows the last character, so "abc" becomes "a-b-c".
                if (i != keyword.length() - 1) {
                    sb.append("-");
                }
            }

            for (Contact contact : this.contacts) {
                // A pinyin match with empty matchText is tested against the phone instead.
                if (matchContact(sb.toString(), contact, keyword)
                        && !TextUtils.isEmpty(contact.getMatchText())) {
                    // 如果匹配上了拼音
                    contact.setMatchType(1);
                    filteredContacts.add(contact);

                } else if (contact.getPhone().contains(keyword)) {
                    // 匹配上了电话
                    contact.setMatchType(0);
                    // The phone fallback sets matchText itself, replacing the empty text a pinyin
                    // match may have left.
                    contact.setMatchText(keyword);
                    filteredContacts.add(contact);
                }

            }
            this.adapter.updateData(this.filteredContacts);

        }

    }

    final void toggleOfficePopup() {
        if (this.mode != 101) {
            return;
        }

        // The popup is built on first use only, so the office list is fetched from contactManager
        // once and later calls just flip visibility.
        if (officePopup == null) {
            List<ContactInfo> offices = contactManager.getOffices();
            // An extra first row with the same text officePathEdit starts with is inserted into
            // the list getOffices returned, so that list must allow adding.
            offices.add(0, new com.garsalia.ytx.bean.ContactInfo("所有人"));

            View view = getActivity().getLayoutInflater().inflate(R.layout.pop_select_office_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_office);
            listView.setOnItemClickListener(new OfficeItemClickListener(this, offices));

            OfficeAdapter officeAdapter = new OfficeAdapter(getActivity(), offices);
            officeAdapter.init();
            listView.setAdapter(officeAdapter);
            // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT.
            officePopup = new PopupWindow(view, -1, -1);
            officePopup.setFocusable(true);
            officePopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        }

        if (!officePopup.isShowing()) {
            officePopup.showAsDropDown(officePathEdit, 0, 1);
        } else {
            officePopup.dismiss();
        }
    }

    /**
     * Does a linear scan of the adapter's data, comparing each item's sort key to userId while
     * ignoring case. Returns the first matching position, or -1 when none matches.
     */
    public final int indexOfUserId(String userId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getSortKey().equalsIgnoreCase(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picking a mode also disables pull-to-refresh, so only a fragment left in its default state
     * gets it.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        this.headRefresh = false;
    }

    public final void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    /**
     * true means a visible popup was just dismissed through toggleOfficePopup; false means none
     * was showing.
     */
    public final boolean hideOfficePopup() {
        if (officePopup != null && officePopup.isShowing()) {
            toggleOfficePopup();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(syncReceiver);
        super.onDestroyView();
    }

    /**
     * Splits the pinyin and the keyword into capitalised syllables. For each name syllable i that
     * starts with any keyword part, the i-th character of the user name is taken. With pinyin
     * "AnBei" and keyword "AB", both name characters are returned. It relies on one capitalised
     * syllable per name character, since charAt(i) indexes the name by syllable position.
     */
    private static StringBuilder buildInitials(Contact contact, String keyword) {
        // A space is put before every capital and the first space is then removed: "ZhangSan"
        // gives " Zhang San", then "Zhang San".
        String str = contact.getPinyin().replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
        String matchStr = keyword.replaceAll("[A-Z]", " $0").replaceFirst(" ", "");

        StringBuilder sb = new StringBuilder();
        String[] namePart = str.split(" ");
        String[] matchPart = matchStr.split(" ");

        for (int i = 0; i < namePart.length; i++) {
            for (int k = 0; k < matchPart.length; k++) {
                if (namePart[i].startsWith(matchPart[k])) {
                    sb.append(contact.getUserName().charAt(i));
                    break;
                }
            }
        }
        return sb;
    }

    /**
     * Contacts without pinyin never match. For raw keywords under 6 characters it first tries an
     * anchored prefix match; if that fails or the keyword is longer, it falls back to a
     * case-insensitive search anywhere in the pinyin. On success matchText holds the matched name
     * characters. An empty pattern matches every contact that has pinyin, because "^" matches at
     * the start.
     */
    private static boolean matchContact(String keyword, Contact contact, String matchSrc) {

        boolean result = false;

        if (TextUtils.isEmpty(contact.getPinyin())) {
            return false;
        }

        try {
            if (matchSrc.length() < 6) {
                // toUpperCase runs before the dash replacement, so the class keeps lowercase a-z.
                // "a-b" becomes ^A[*+#a-z]*B, which matches "AnB" at the start of "AnBei", and the
                // capitals "AB" then go to buildInitials.
                Pattern p = Pattern.compile("^" + keyword.toUpperCase().replace("-", "[*+#a-z]*"));
                Matcher m = p.matcher(contact.getPinyin());

                if (m.find()) {
                    String group = m.group();
                    String initials = "";
                    for (int i = 0; i < group.length(); i++) {
                        if (group.charAt(i) >= 'A' && group.charAt(i) <= 'Z') {
                            initials = initials + group.charAt(i);
                        }
                    }

                    contact.setMatchText(buildInitials(contact, initials).toString());
                    return true;
                }
            }

            // In the fallback the dashes are dropped ("a-b" becomes "ab"), and the matched slice
            // of the pinyin is passed to buildInitials.
            Pattern p = Pattern.compile(keyword.replace("-", ""), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(contact.getPinyin());

            result = m.find();

            if (result) {
                contact.setMatchText(buildInitials(contact, m.group()).toString());
            }

        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
