/*
 * Runs a company dialer screen with a keypad, a paged list of server call records, and a contact
 * search over the typed text. onCreate sets up the title bar and loads the first page of call
 * records. It also starts ContactLoadTask on a new thread and attaches a text watcher to the
 * keypad. filterContacts matches a query against the contacts list by number, by Chinese name, or
 * by a keypad-to-pinyin pattern, then shows either the match list or the add-contact/SMS panel.
 * loadRecords and parseRecords share pageNum, pageCount and pageSize: pageNum is reset to 1 on
 * refresh and otherwise set from each server response. startCall needs a parsable number and a
 * configured caller-ID number, and otherwise shows a dialog or a toast.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.CallRecord;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.contact.adapter.ContactListAdapter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.phone.adapter.CustomerAdapter;
import com.obnefen.zhcrm.module.more.systemconfig.dialsettings.ShowCallNumbersActivity;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.dialog.JYLoadingStateLayout;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;
import com.obnefen.zhcrm.widget.keyboard.JYKeyboardView;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DialActivity extends JYActivity {

    @InjectView(id = R.id.searchList)
    ListView searchList;
    @InjectView(click = "showSetActivity", id = R.id.bt_set_show_number)
    private Button bt_setShowNumber;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    @InjectView(id = R.id.fl_loading)
    JYLoadingStateLayout fl_loading;
    @InjectView(id = R.id.btn_addContact)
	private Button btn_addContact;
    @InjectView(click = "toggleKeyboard", id = R.id.btn_dial_page)
    private ToggleButton btn_dial_page;
    @InjectView(id = R.id.linear_set)
    private LinearLayout linear_set;
    @InjectView(id = R.id.keyboardView)
    private JYKeyboardView keyboardView;
    @InjectView(id = R.id.linear_operate)
    LinearLayout linear_operate;
    /**
     * Rebuilt on every filterContacts call; it holds the matches handed to searchAdapter.
     */
    @InjectInstance
    ArrayList<Contact> searchContacts = new ArrayList<Contact>();
    ContactListAdapter searchAdapter;
    RecordAdapter recordAdapter;
    TitleFragment_Login titleFragment;
    /**选中的联系人*/
    private CallRecord selectedContact;
    /**拨打电话的电话号码*/
    String phoneNumber = "";
    /**
     * The list filterContacts scans; nothing shown in this class adds to it.
     */
    List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Backing list for RecordAdapter. parseRecords builds a replacement list from it but never
     * writes to this field itself.
     */
    List<CustomerInfo> records = new ArrayList<CustomerInfo>();
    /**
     * Overwritten by parseRecords with the server's page size, which is why it is kept as a
     * string.
     */
    private String pageSize = "50";
    private int pageNum = 1;
    /**
     * A starting value only; the first parseRecords call replaces it with the server's pageCount.
     */
    private int pageCount = 2;
	Handler searchHandler = new DialSearchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_dial);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("企业电话");
        // The title bar's help button is reused to open call history through RecordLaunchListener.
        titleFragment.setHelpButton(R.drawable.selector_history_calling_head, new RecordLaunchListener(this));
		// initRecordList already sends the first page request, so records begin loading before the
		// keyboard and contacts are set up.
		initRecordList();
		// The add-contact button is shown only when ObjectConfigCache lists object type "7", the
		// same type operateClick launches.
		if(!ObjectConfigCache.isIdInList(0,"7")){
			btn_addContact.setVisibility(View.GONE);
		}else{
			btn_addContact.setVisibility(View.VISIBLE);
		}
		// textWatcher is a field initializer, so it already exists here; field initializers run
		// before onCreate.
		keyboardView.setTextWatcher(textWatcher);
        keyboardView.showKeyboard();
        btn_dial_page.setChecked(true);
        btn_dial_page.setSelected(true);
        Drawable drawableTop = getResources().getDrawable(R.drawable.dial_call_down);
        btn_dial_page.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        // Contacts load off the UI thread, so searches typed before the task ends run against a
        // partial or empty contacts list.
        new Thread(new ContactLoadTask(this)).start();
        // Touching either list collapses the keypad but does not consume the touch.
        lv_record.setOnTouchListener(new KeyboardHideTouchListener());
        searchList.setOnTouchListener(new KeyboardHideTouchListener());
	}

	private TextWatcher textWatcher = new DialSearchWatcher(this);

    /**
     * The dialog's view has a number field, and its button passes the typed text, along with the
     * call details, to AddContactDialogClickListener.
     */
    public void showEditNumberDialog(String username, final String mobile, String company){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getSelf());
        final AlertDialog dialog = dialogBuilder.create();
        View view = View.inflate(getSelf(), R.layout.v5_dialog_set_number, null);
        final EditText editText = (EditText)view.findViewById(R.id.et_number);

        dialogBuilder.setTitle("提示");
        dialogBuilder.setView(view);
        // The negative-button slot carries the btn_positive label, so the handler that uses
        // editText sits on this side.
        dialogBuilder.setNegativeButton(R.string.btn_positive,new AddContactDialogClickListener(this, editText, username, mobile, company, dialog));
        dialogBuilder.setPositiveButton(R.string.btn_negative,new DismissDialogClickListener(this));
        dialogBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first clears typed digits and consumes the key; only a second Back, with the text
        // empty, reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardView != null && !TextUtils.isEmpty(keyboardView.getText())) {
            keyboardView.clearText();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	@Override
	protected void onResume() {
		// Re-read on each resume, so a caller-ID number chosen in ShowCallNumbersActivity shows up
		// when the user returns.
		String showNumber = getJYApplication().userInfo.getCallNumber();
        if (TextUtils.isEmpty(showNumber)) {
            bt_setShowNumber.setText(R.string.v5_expense_phone_number_default);
        } else {
            bt_setShowNumber.setText(showNumber);
        }
		super.onResume();
	}

	/**
     * 加载通话记录
     */
    final void loadRecords(final boolean refresh) {
        // A refresh always starts again at page 1. Loading more relies on parseRecords having set
        // pageNum to the server's page number plus one.
        if (refresh) {
            pageNum = 1;
        } else {
            // Example: after parsing pageNum 3 of pageCount 3, pageNum becomes 4. The next
            // load-more stops here, and no request is sent.
            if (pageNum > pageCount) {
                CommonUtils.showInfoMsg("已经到达最后一条记录!");
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
            lv_record.setLoading(1);
        }
        fl_loading.showLoading("加载通话记录中...");
        NetRequest request = new NetRequest();
        request.params.put("pageSize", "" + pageSize);
        request.params.put("pageNum", "" + pageNum);
        request.params.put("type", "1");
        request.parseJson = true;
        request.showException = true;
        request.showProgress = false;
        request.url = ApiConfig.CALL_RECORD_LIST;

        // The callback receives refresh so that parseRecords knows whether to append to or replace
        // the current records.
        request.listener = new CallRecordLoadCallback(this, refresh);
        NetUtils.execute(request);
    }

    /**
     * The adapter must be set before loadRecords(true) so that the response has a list to update.
     */
    private void initRecordList() {
        fl_loading.adjustLayout();
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        recordAdapter = new RecordAdapter();
        lv_record.setAdapter(recordAdapter);
        loadRecords(true);
        lv_record.setListviewListener(new RecordListListener(this));
        lv_record.setOnItemClickListener(new CallRecordItemClickListener(this));
        lv_record.setOnItemLongClickListener(new CallRecordItemLongClickListener(this));
    }

	/**
	 * Takes one of three paths: a query starting with 0, 1 or + is matched by phone-number
	 * substring; a Chinese query is matched by name; anything else is mapped to keypad labels and
	 * matched against pinyin. serverVersion on each match records which path matched (0 number, 4
	 * name, 1 pinyin), and remark holds the text found.
	 */
	public void filterContacts(String mobile) {
		searchContacts.clear();
		if (mobile.toString().startsWith("0")
				|| mobile.toString().startsWith("1")
				|| mobile.toString().startsWith("+")) {
			for (Contact contact : contacts) {
				if (contact.getMobile().contains(mobile)) {
					contact.setRemark(mobile);
					contact.setServerVersion(0);
					searchContacts.add(contact);
				}
			}
			// With no matches, the add-contact/SMS panel replaces the result list.
			if (searchContacts.size() <= 0) {
				setOperateVisible(true);
			}else {
				setOperateVisible(false);
			}
			if (searchAdapter != null) {
				searchAdapter.setSelection(searchContacts);
			}
		} else {
			if (DateUtils.isChinese(mobile)) {
				for (Contact contact : contacts) {
					if (contact.getName().contains(mobile)) {
						contact.setRemark(mobile);
						contact.setServerVersion(4);
						searchContacts.add(contact);
					}
				}
				if (searchContacts.size() <= 0) {
					setOperateVisible(true);
				}else {
					setOperateVisible(false);
				}
				if (searchAdapter != null) {
					searchAdapter.setSelection(searchContacts);
				}
			}else{
				// Each digit becomes its CustomerAdapter.KEY_LABELS entry and other characters
				// pass through unchanged, with "-" between positions. For example, "23" becomes
				// KEY_LABELS[2]-KEY_LABELS[3]; matchContact later rewrites these separators.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mobile.length(); i++) {
					sb.append(mobile.charAt(i) <= '9'&& mobile.charAt(i) >= '0' ? CustomerAdapter.KEY_LABELS[mobile.charAt(i) - '0']: mobile.charAt(i));
					if (i != mobile.length() - 1) {
						sb.append("-");
					}
				}
				for (Contact contact : contacts) {
					// A pinyin match counts only when matchInitials found at least one name
					// character. Otherwise the contact can still match by number below.
					if (matchContact(sb.toString(), contact, mobile)
							&& !TextUtils.isEmpty(contact.getRemark())) {
						contact.setServerVersion(1);
						searchContacts.add(contact);
					} else if (contact.getMobile().contains(mobile)) {
						contact.setServerVersion(0);
						contact.setRemark(mobile);
						searchContacts.add(contact);
					}
				}
				if(searchContacts.size()<=0){
					setOperateVisible(true);
				}else{
					setOperateVisible(false);
				}
				if (searchAdapter != null) {
					searchAdapter.setSelection(searchContacts);
				}
			}
		}
	}

    /**
     * true shows the operate panel and hides searchList; false does the reverse. Exactly one of
     * the two is visible.
     */
    public void setOperateVisible(boolean b){
        if (b) {
            linear_operate.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        } else {
            linear_operate.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Returns true only when the contact's pinyin matches. As a side effect, it sets the contact's
	 * remark to the matched Chinese name characters. Any exception, from regex syntax in the query
	 * or from matchInitials indexing past the name, yields false.
	 */
	public boolean matchContact(String text, Contact contact, String mobile) {
		if (TextUtils.isEmpty(contact.getPinyin())) {
			return false;
		}
		try {
			String code="";
			// Queries shorter than 6 characters first try an anchored initials match. If that
			// fails, they fall through to the plain substring match below.
			if (mobile.length()<6) {
				// Each "-" becomes "[*+#a-z]*", so after one key's label the rest of a lowercase
				// syllable may be skipped before the next key. The match must start at the
				// beginning of the pinyin.
				Pattern pattern = Pattern.compile("^"+ text.toUpperCase().replace("-", "[*+#a-z]*"));
				Matcher matcher = pattern.matcher(contact.getPinyin());
					if(matcher.find()) {
						String tag =  matcher.group() ;
						// Keeps only the uppercase letters of the matched span, which
						// matchInitials treats as syllable starts.
						for (int i= 0; i < tag.length(); i++) {  
							if(tag.charAt(i)>='A'&&tag.charAt(i)<='Z'){
								code=code+tag.charAt(i);
							}
	                    }  
						contact.setRemark(matchInitials(contact,code).toString());
						return true;
					} 
			}
			// Fallback: the labels are joined with no separators and found anywhere in the pinyin,
			// ignoring case.
			Pattern pattern = Pattern.compile(text.replace("-", ""),Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(contact.getPinyin());
	        if(matcher.find()) { 
	        	contact.setRemark(matchInitials(contact,matcher.group()).toString());
	        	return true;
	        }
		} catch (Exception e) {
			return false;
		}
		return false; 
	}
	
	/**
	 * Splits the pinyin before each uppercase letter and collects the name character at the same
	 * index for every syllable that starts with any segment of tag. For example, pinyin
	 * "ZhangSan", tag "ZS" and name "张三" give the segments Zhang/San and Z/S, so the result is
	 * "张三".
	 */
	private StringBuilder matchInitials(Contact contact,String tag){
		String cptb = contact.getPinyin().replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
		String cp = tag.replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
		StringBuilder chineseIntial = new StringBuilder();
		String sz1[] = cptb.split(" ");
        String sz2[] = cp.split(" ");  
        for (int i = 0; i < sz1.length; i++) {  
            for (int j = 0; j < sz2.length; j++) {  
                if (sz1[i].startsWith(sz2[j])) {  
                	// This assumes the name has one character per pinyin syllable. A shorter name
                	// throws, which matchContact turns into false.
                	chineseIntial.append(contact.getName().charAt(i));
                	break;
                }  
            }  
        } 
        return chineseIntial;
	}

	/**
	 * Opens the contact picker for a single choice; its result comes back to onActivityResult as
	 * request 102.
	 */
	public void changePage(View v) {
		Intent intent = new Intent(this, SelectContactsActivity.class);
		intent.putExtra("showType", 109);
		intent.putExtra("maxChoiceCount", 1);
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result with resultCode 1 is used, and only its first contact.
		if (requestCode == 102 && resultCode == 1) {
			ArrayList<Contact> selectContactList = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if(selectContactList != null && !selectContactList.isEmpty()) {
                // Keeping the picked contact lets startCall show its display name when the number
                // is dialed unchanged.
                selectedContact = CallRecord.fromCallInfo(selectContactList.get(0));
                keyboardView.setText(selectedContact.getPhoneNumber());
                keyboardView.showKeyboard();
            }
		}
	}

	public void operateClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addContact:			//新建联系人
			ArrayList<SelectOption> options = new ArrayList<>();
			// Pre-fills the new contact's Phone from the phoneNumber field rather than from the
			// current keyboard text. The keyboard is cleared afterwards.
			options.add(new SelectOption("Phone", phoneNumber));
			CustomObjectLauncher.launchByType("7", "Phone", options, false);
			keyboardView.clearText();
			break;
		case R.id.btn_sendSms:
			ArrayList<ContactBrief> selList = new ArrayList<ContactBrief>();
			PhoneNumber pn = new PhoneNumber(phoneNumber);
			// SMS is offered only for a number PhoneNumber can parse and classifies as mobile;
			// landlines and unparsable input each get a toast.
			if (pn.isParsed()) {
				if (pn.isMobile()) {
					ContactBrief info = new ContactBrief();
					info.setAddress(phoneNumber);
					selList.add(info);
	                Intent intent = new Intent();
					intent.setClass(this, SendMessageActivity.class);
					intent.putExtra("selList", selList);
                    intent.putExtra("sendType", 12);
					startActivityForResult(intent, 1);
				} else {
					CommonUtils.showToast(this, "座机不可接收短信");
				}
			} else {
                CommonUtils.showToast(this, "号码格式有误,请检查.");
			}
			break;
		default:
			break;
		}
	}

    public void showSetActivity(View v) {
        Intent intent = new Intent(this, ShowCallNumbersActivity.class);
        intent.putExtra("fromDialActivity", true);
        startActivity(intent);
    }

	/**
	 * The local phoneNumber, read from the keyboard, hides the field of the same name.
	 */
	public void startCall(View v) {
		String showNumber = getJYApplication().userInfo.getCallNumber();
		String phoneNumber = keyboardView.getText();
		PhoneNumber number = new PhoneNumber(phoneNumber);
		if (number.isParsed()) {
			// With no caller-ID number set, the call is not placed; the number dialog is shown
			// instead.
			if (TextUtils.isEmpty(showNumber)) {
                showEditNumberDialog(null, phoneNumber, null);
			} else {
				FragmentManager fm = getSupportFragmentManager();
				String displayName = null;
                String callTime = "";
				if (!TextUtils.isEmpty(phoneNumber)) {
					// Uses the picked contact's name and call time only if the dialed text still
					// equals its number; otherwise the name stays null and the call time stays
					// empty.
					if (selectedContact != null && phoneNumber.equals(selectedContact.getPhoneNumber())) {
						displayName = selectedContact.getDisplayNumber();
                        callTime = selectedContact.getCallTime();
					}
				}
				CallDialogFragment callingDialog = CallDialogFragment.newInstance("", displayName, phoneNumber, callTime);
                callingDialog.show(fm, "CALLINGDIALOG");
			}
		} else {
			CommonUtils.showToast(this, "不是标准的电话号码");
		}
	}

    /**
     * Acts on the toggle's current checked state and ignores v, so callers may pass null after
     * changing the state themselves.
     */
    public void toggleKeyboard(View v){
        if (btn_dial_page.isChecked()) {
            keyboardView.showKeyboard();
            Drawable drawableTop = getResources().getDrawable(R.drawable.dial_call_down);
            btn_dial_page.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        } else {
            keyboardView.hideKeyboard();
            Drawable drawableTop = getResources().getDrawable(R.drawable.dial_call_up);
            btn_dial_page.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
        }
    }

    /**
     * Opens a one-item dialog for copying a record's number, titled with the record's position
     * value.
     */
    class ClipboardCopyListener implements View.OnClickListener{

        CustomerInfo record;
        final DialActivity activity = DialActivity.this;

        public ClipboardCopyListener(CustomerInfo record){
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            if(record != null) {
                String[] items = new String[]{"复制号码至剪贴板"};
                CommonUtils.buildListDialog(DialActivity.this, record.getPosition(), items, new ClipboardCopyClickListener(this)).show();
            }
        }
    }
    /**
     * Adapts records for lv_record. Each CustomerInfo carries call data in reused fields: company
     * holds the company, position the customer name, and email the call time.
     */
    public class RecordAdapter extends BaseAdapter {

        /**
         * With a head-refresh header, list positions are one past record indexes. Position 3 maps
         * to records[2], and position 0 falls back to records[0].
         */
        public CustomerInfo getRecord(int position){
            if(records != null)
                return lv_record.isHeadRefresh() ? position > 0 ? records.get(position-1) : records.get(position) : records.get(position);
            else
                return null;
        }

        public List<CustomerInfo> getRecords() {
            return records;
        }

        /**
         * Ignores data, because records is shared with the activity and is expected to be updated
         * already.
         */
        public void refresh(List<CustomerInfo> data){
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.v2_dial_record_item, null);
            }
            TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_phone = (TextView) ViewHolder.get(convertView, R.id.tv_phone);
            TextView tv_contact_time = (TextView) ViewHolder.get(convertView, R.id.tv_contact_time);
            ImageView iv_showDialog = (ImageView) ViewHolder.get(convertView, R.id.iv_showDialog);
            CustomerInfo record = records.get(position);
            iv_showDialog.setOnClickListener(new ClipboardCopyListener(record));
            String name = record.getCompany();
            // Without a company, the customer name moves to the top line and the second line is
            // hidden.
            if(TextUtils.isEmpty(name)){
                tv_name.setText(record.getPosition());
                tv_phone.setVisibility(View.GONE);
            } else {
                tv_name.setText(name);
                tv_phone.setText(record.getPosition());
                tv_phone.setVisibility(View.VISIBLE);
            }
            // 设置拨打时间
            tv_contact_time.setText(DateUtils.formatTime(record.getEmail()));
            return convertView;
        }
    }

    class KeyboardHideTouchListener implements  View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyboardView.isKeyboardShown()) {
                btn_dial_page.setChecked(false);
                toggleKeyboard(null);
            }
            // Returning false lets the list still scroll and handle clicks after the keypad hides.
            return false;
        }

    }

    /**
     * Reads paging fields from the server holder and turns each dataList entry into a
     * CustomerInfo. When loading more, the entries are appended to a copy of the current records;
     * on refresh, the list starts empty. Missing required keys throw JSONException to the caller.
     */
    List<CustomerInfo> parseRecords(JSONObject holder, boolean isRefresh) throws JSONException {
        pageSize = "" + holder.getInt("pageSize");
        pageCount = holder.getInt("pageCount");
        // The stored value is the next page to request. Example: a response with pageNum 1 sets
        // pageNum to 2.
        pageNum = holder.getInt("pageNum") + 1;
        JSONArray dataList = holder.getJSONArray("dataList");
        List<CustomerInfo> updateLeadList = new ArrayList<CustomerInfo>();
        if (!isRefresh) {
            updateLeadList.addAll(recordAdapter.getRecords());
        }
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject record = dataList.getJSONObject(i);
            // The "data" string is read as "x,company/customer/flag". For example, "9,Acme/Li/0"
            // gives company Acme, customer Li and flag "0".
            String[] strings = record.getString("data").split(",");
            String companyName = "";
            String customerName = "";
            String isUnwatch = "";
            try {
                // Only an exact two-part split is used; any other number of commas leaves all
                // three fields empty.
                if (strings != null && strings.length == 2) {
                    companyName = strings[1];
                    if (companyName.indexOf("/") != -1) {
                        strings = companyName.split("/");
                        companyName = strings[0];
                        // With exactly two slash parts, customerName is assigned before strings[2]
                        // throws. The catch below then keeps the company and customer, and the
                        // flag stays empty.
                        if (strings.length >= 2) {
                            customerName = strings[1];
                            isUnwatch = strings[2];
                        }
                    }
                }
            } catch (Exception e) {
            }
            CustomerInfo recordLead = new CustomerInfo();
            recordLead.setCompany(companyName);
            recordLead.setPosition(customerName);
            recordLead.setSource(isUnwatch);
            // optString tolerates a missing call time, unlike the getInt and getDouble reads,
            // which throw.
            recordLead.setEmail(record.optString("exhaledTime"));
            recordLead.setRemark(record.getDouble("countCost") + "");

            // Any status other than 1 is shown as not connected.
            String status = record.getInt("status") == 1 ? "通话成功" : "未接通";
            recordLead.setAvatarUrl("" + record.getInt("duration"));
            recordLead.setTag(status);
            updateLeadList.add(recordLead);
        }
        return updateLeadList;
    }

}
