/*
 * Collects recipients and sends a message in one of three modes chosen by the sendType extra: 12
 * hands the text to the system SMS app, 13 posts a voice SMS to the server and 14 shows the
 * multi-party call layout. Recipients are kept as chips in contactAdapter. They come from intent
 * extras at start, from the contact picker through onActivityResult, or from the typed number when
 * it is confirmed. getRecipients joins chips and typed number into the request strings for
 * sendVoice and enforces the per-mode counts, while sendSms joins the same sources itself.
 * onCreate must set sendType before loading intent contacts, because the number filters depend on
 * it, and it attaches the number-field listeners only afterwards.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.voice.VoiceRecordHelper;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.contact.adapter.ContactTagManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;
import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;
import com.obnefen.zhcrm.widget.viewgroup.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送短信、语音短信
 */
@SuppressLint("HandlerLeak")
public class SendMessageActivity extends JYActivity {

    @InjectView(id = R.id.sv_contact)
    private ScrollView svContact;

    /**
     * The click value names flowLayoutClick below, so a tap on the chip area focuses the number
     * field; keep the string and the method name in step.
     */
    @InjectView(id = R.id.layout_contact, click = "flowLayoutClick")
    private FlowLayout layoutContact;// 联系人列表

    /**
     * The key value names numberOnKeyDown, which removes the last chip when delete is pressed at
     * the start of this field.
     */
    @InjectView(id = R.id.edt_number, key = "numberOnKeyDown")
    EditText edtNumber;// 电话号码输入框

    /**
     * A click runs addContacts, named by the click value.
     */
    @InjectView(click = "addContacts", id = R.id.btn_add_contact)
    ImageButton btn_add_contact;// 点击调转到通讯录

    /**
     * A click runs affirmContact, which turns the typed number into a chip.
     */
    @InjectView(click = "affirmContact", id = R.id.btn_affirm_contact)
    Button btn_affirm_contact;// 确认电话号码

    @InjectView(id = R.id.btn_record_voice)
    private Button btn_record_voice;// 我的录音

    @InjectView(id = R.id.btn_send_sms)
    private Button btn_send_sms;// 发送短信

    @InjectView(id = R.id.btn_send_voice)
    private Button btn_send_voice;// 发送语音短信

    @InjectView(id = R.id.edt_message_sms)
    private EditText edtMessageSms;// 短信编辑框

    @InjectView(id = R.id.rootLayout)
    private KeyboardLinearLayout rootLayout;

    @InjectView(id = R.id.edt_message_voice)
    EditText edt_message_voice;// 语音短信编辑框

    @InjectView(id = R.id.meeting_title)
    private LinearLayout meeting_title;

    @InjectView(id = R.id.meeting_notitle)
    private LinearLayout meeting_notitle;

    @InjectView(id = R.id.voice_message)
    private LinearLayout voice_message;

    @InjectView(id = R.id.voice_record)
    private LinearLayout voice_record;

    /**
     * A click runs changeMeetingType, which flips between the titled and untitled meeting layouts.
     */
    @InjectView(click = "changeMeetingType", id = R.id.imv_change_title)
    private ImageButton imv_change_title;// 切换会议类型

    /**
     * A click runs changeVoiceType, which flips between typed text and recording for voice SMS.
     */
    @InjectView(click = "changeVoiceType", id = R.id.imv_change_type)
    private ImageButton imv_change_type;// 切换输入方式

    @InjectView(id = R.id.linear_sms)
    private LinearLayout linear_sms;// 短信输入布局

    @InjectView(id = R.id.linear_voice)
    private LinearLayout linear_voice;// 语音短信

    @InjectView(id = R.id.linear_meeting)
    private LinearLayout linear_meeting;// 语音会议

    @InjectView(id = R.id.edt_title_meeting)
    EditText edt_title_meeting; // 会议标题

    @InjectView(id = R.id.tv_timing)
    TextView tv_timing;

    /**
     * Its visibility decides in sendVoice whether a scheduled send time is included; cancelTiming
     * hides it again.
     */
    @InjectView(id = R.id.layout_timing)
    LinearLayout layout_timing;

    private DBManager contactManager;
    /**
     * Holds -1 until initSendType reads the extra. After that, 12 is SMS, 13 voice SMS and 14
     * multi-party call, and every number check and count limit branches on it.
     */
    private int sendType = -1;// 发送类型

    InputMethodManager inputMethodManager;

    // 输入法是否需要重置
    boolean needSoftInputReset = false;
    /* 智能联想联系人适配器 */
    private ContactTagManager contactAdapter = null;

    /**
     * 本地联系人信息
     */
    private VoiceRecordHelper voiceRecordHelper = null;

    /**
     * Built anew by each showDateDialog. sendVoice reads its selected date whenever the timing row
     * is visible, so it must exist by then.
     */
    DateTimePickerDialog dateDialog;

    /**
     * Created on the thread that builds the activity and used only to post the delayed focus
     * requests in changeMeetingType and changeVoiceType.
     */
    Handler handler = new Handler();

    /**
     * 添加选中的联系人
     */
    private void addSelectedContact(String name, String mobile, int type,
                                    String TypeName) {
        // ContactBrief fields are reused here. Nickname holds the display name and address the
        // number that gets sent. Sex holds the recipient kind: getRecipients puts 0 in the regular
        // list and 1 in the other list. Mobile holds the phone-type label.
        ContactBrief contactBrief = new ContactBrief();

        // 设置联系人全部信息
        contactBrief.setNickname(name);
        contactBrief.setAddress(mobile);
        contactBrief.setSex(type);
        contactBrief.setMobile(TypeName);

        if (contactManager == null)
            contactManager = DBManager.getInstance();
        contactAdapter.addTag(contactBrief);
        // ScrollView跳到最底部
        svContact.scrollTo(0, svContact.getMaxScrollAmount());
        // Clearing the field once the chip exists stops getRecipients and sendSms from counting
        // the same number twice, once as a chip and once as typed text.
        edtNumber.setText("");
    }

    /**
     * 判断号码是否有效
     *
     * @param phoneNumber 电话号码
     */
    private boolean checkNumberValid(String phoneNumber) {
        // An empty number passes without a toast, because getRecipients may be working from chips
        // alone. Each rejection shows exactly one toast and returns false.
        if (!TextUtils.isEmpty(phoneNumber)) {
            PhoneNumber number = new PhoneNumber(phoneNumber);
            if (number.isParsed()) {
                // SMS accepts only mobile numbers. A landline gets its own message,
                // smsnumberformat_error, and any other parsed non-mobile gets the general format
                // error.
                if (sendType == 12) {
                    if (!number.isMobile()) {
                        if (number.isLandline()) {
                            CommonUtils
                                    .showToastResId(getApplicationContext(),
                                            R.string.smsnumberformat_error);
                        } else {
                            CommonUtils
                                    .showToastResId(getApplicationContext(),
                                            R.string.numberformat_error);
                        }
                        return false;
                    }
                } else {
                    if (!number.isParsed()) {
                        CommonUtils.showToastResId(getApplicationContext(),
                                R.string.numberformat_error);
                        return false;
                    }
                }
            } else {
                CommonUtils.showToastResId(getApplicationContext(),
                        R.string.numberformat_error);
                return false;
            }
        }

        return true;
    }

    /**
     * 添加联系人电话号码
     */
    final void affirmNumber(String number) {
        // Empty input just clears the field. A number that passes the same rules as
        // checkNumberValid becomes a chip. A rejected one is written back into the field with a
        // toast so it can be edited.
        if (!TextUtils.isEmpty(number)) {
            PhoneNumber tel = new PhoneNumber(number);
            if (tel.isParsed()) {
                if (sendType == 12) {
                    if (tel.isMobile()) {
                        // Using the number as both name and address makes getRecipients emit the
                        // chip as "/number".
                        addSelectedContact(number, number, 0, "");
                    } else {
                        edtNumber.setText(number);
                        edtNumber.setSelection(number.length() - 1);
                        CommonUtils.showToastResId(getApplicationContext(),
                                R.string.numberformat_error);
                    }
                } else {
                    if (tel.isParsed()) {
                        addSelectedContact(number, number, 0, "");
                    } else {
                        edtNumber.setText(number);
                        edtNumber.setSelection(number.length());
                        CommonUtils.showToastResId(getApplicationContext(),
                                R.string.numberformat_error);
                    }
                }
            } else {
                edtNumber.setText(number);
                edtNumber.setSelection(number.length());
                CommonUtils.showToastResId(getApplicationContext(),
                        R.string.numberformat_error);
            }
        } else {
            edtNumber.setText("");
        }
    }

    /**
     * 初始化发送类型
     */
    private void initSendType() {
        // Falls back to SMS (12) when the caller passes no sendType.
        sendType = getIntent().getIntExtra("sendType",
                12);
        TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        // Only 12 and 14 set the three input layouts here; 13 leaves them as the layout file
        // defines them.
        if (sendType == 12) {
            fragment.setTitle(getString(R.string.home_action_sms));

            linear_sms.setVisibility(View.VISIBLE);
            linear_meeting.setVisibility(View.GONE);
            linear_voice.setVisibility(View.GONE);

        } else if (sendType == 14) {
            fragment.setTitle(getString(R.string.title_Meetting));

            linear_sms.setVisibility(View.GONE);
            linear_voice.setVisibility(View.GONE);
            linear_meeting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载传递过来的联系人列表和号码
     */
    private void loadIntentContacts() {
        // 传递过来的联系人
        ArrayList<Contact> sendContacts = (ArrayList<Contact>) getIntent()
                .getSerializableExtra("sendContacts");

        // Each Contact's pageSize picks which of its six numbers is used and which label goes with
        // it; e.g. 13 takes the work phone with the common-landline label. Any other value keeps
        // the mobile and the first label. Contacts whose chosen number is empty are skipped.
        if (sendContacts != null) {
            for (Contact contact : sendContacts) {
                String number = contact.getMobile();
                String typeName = "(常用手机)";
                switch (contact.getPageSize()) {
                    case 10:
                        number = contact.getMobile();
                        typeName = "(常用手机)";
                        break;
                    case 11:
                        number = contact.getBackupPhone1();
                        typeName = "(办公手机)";
                        break;
                    case 12:
                        number = contact.getHomeMobile();
                        typeName = "(家庭手机)";
                        break;
                    case 13:
                        number = contact.getWorkPhone();
                        typeName = "(常用座机)";
                        break;
                    case 14:
                        number = contact.getBackupPhone2();
                        typeName = "(办公座机)";
                        break;
                    case 15:
                        number = contact.getHomePhone();
                        typeName = "(家庭座机)";
                        break;
                }

                if (!TextUtils.isEmpty(number)) {
                    addSelectedContact(contact.getName(), number, 0, typeName);
                }
            }
        }

        ArrayList<ContactBrief> selList = (ArrayList<ContactBrief>) getIntent()
                .getSerializableExtra("selList");// 已选择的联系人
        String number2 = getIntent().getStringExtra("edtNumber");

        // Ready-made chips from selList are added unchanged, keeping their kind and label, but
        // only if their address parses. In SMS mode they must also be mobile numbers; all others
        // are dropped without a message.
        if (selList != null) {
            for (ContactBrief b : selList) {
                if (!TextUtils.isEmpty(b.getAddress())) {
                    PhoneNumber tel = new PhoneNumber(b.getAddress());
                    if (tel.isParsed()) {
                        if (sendType == 12) { // 智能短信
                            if (tel.isMobile()) {
                                contactAdapter.addTag(b);
                                // ScrollView跳到最底部
                                svContact
                                        .scrollTo(0, svContact.getMaxScrollAmount());
                            }
                        } else {
                            contactAdapter.addTag(b);
                            // ScrollView跳到最底部
                            svContact
                                    .scrollTo(0, svContact.getMaxScrollAmount());
                        }
                    }
                }
            }
        }

        String SendContent = getIntent().getStringExtra("content");
        int recordType = getIntent().getIntExtra("type", 0);

        // 语言短信则判断文字内容录音并填入进欲发送内容框内
        if (sendType == 13) {
            if (recordType == 5) {
                changeVoiceType(null);
                edt_message_voice.setText(SendContent);
            }
        } else if (sendType == 12) { // 智能短信只判断文字
            edtMessageSms.setText(SendContent);
        } else if (sendType == 14) { // 多方通话
            if (!TextUtils.isEmpty(SendContent)) {
                changeMeetingType(null);
                edt_title_meeting.setText(SendContent);
            }
        }

        // This runs before setupListeners attaches NumberTextWatcher. So neither this prefill nor
        // the field clearing in addSelectedContact reaches that watcher.
        edtNumber.setText(number2);
    }

    /**
     * 发送语音短信
     */
    private void sendVoice() {
        // getRecipients has already shown its own toast when it returns null, so this path just
        // stops.
        String[] array = getRecipients();
        if (array != null) {
            String content = edt_message_voice.getText().toString();
            String sendTime = "";
            if (tv_timing != null) {
                // A send time is set only when isSuccessCode accepts the timing row's visibility;
                // otherwise sendTime stays empty. The chosen date is formatted as yyyy-MM-dd
                // HH:mm:ss and must lie in the future, or the send stops with a toast.
                if (isSuccessCode(layout_timing.getVisibility())) {
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    sendTime = df.format(dateDialog.getSelectedDate());
                    if (!CommonUtils.isFuture(dateDialog.getSelectedDate())) {
                        CommonUtils.showToastResId(getApplicationContext(),
                                R.string.timingTime_error);
                        return;
                    }
                }
            }

            if (TextUtils.isEmpty(content)) {
                CommonUtils.showToast(getApplicationContext(), "请输入语音文字内容");
            } else {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Only element 0 of getRecipients, the regular list, is posted as mobile; the
                // other list is not part of this request. The post is asynchronous, and
                // SendMessageRequestCallback receives the reply.
                params.add(new BasicNameValuePair("mobile", array[0]));
                params.add(new BasicNameValuePair("content", content));
                params.add(new BasicNameValuePair("sendTime", sendTime));

                NetUtils.postAsync(ApiConfig.URL_SEND_VOICE_SMS, params, new SendMessageRequestCallback(this));
            }
        }

    }

    /**
     * 发送短信
     */
    private void sendSms() {
        List<ContactBrief> adapterLables = contactAdapter.getSelectedTags();
        // Joins the typed number and every chip address with semicolons for the smsto: URI, then
        // drops the trailing semicolon. For example, typed 111 with chips 222 and 333 gives
        // "111;222;333". No validation or count limit applies here; the system messaging app does
        // the sending.
        String number = edtNumber.getText().toString();
        String phones = "";
        if (!TextUtils.isEmpty(number)) {
            phones = phones + number + ";";
        }
        for (int i = 0; i < adapterLables.size(); i++) {
            ContactBrief contactBrief = adapterLables.get(i);
            phones += contactBrief.getAddress() + ";";
        }
        if (!TextUtils.isEmpty(phones)) {
            phones = phones.substring(0, phones.length() - 1);
        }
        String body = edtMessageSms.getText().toString();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phones));
        intent.putExtra("sms_body", body);
        startActivity(intent);
    }

    /**
     * 设置事件监听
     */
    private void setupListeners() {
        // input mode
        rootLayout
                .setOnkbdStateListener(new KeyboardStateListener(this));

        edtNumber.setOnFocusChangeListener(new NumberFocusChangeListener(
                this));

        edtNumber
                .addTextChangedListener(new NumberTextWatcher(this));
    }

    /**
     * 从通讯录中获取联系人
     */
    public void addContacts(View view) {
        // SMS and voice SMS both open the picker with request code 30, which onActivityResult
        // matches. Both allow up to 300 picks, the same cap getRecipients enforces. In meeting
        // mode the button does nothing.
        if (sendType == 12) {
            Intent intent = new Intent(this, SelectContactsActivity.class);
            intent.putExtra("isNeedConvert", true);
            intent.putExtra("maxChoiceCount", 300);
            startActivityForResult(intent, 30);
        } else if (sendType == 13) {
            Intent intent = new Intent(this, SelectContactsActivity.class);
            intent.putExtra("isNeedConvert", true);
            intent.putExtra("maxChoiceCount", 300);
            startActivityForResult(intent, 30);
        }
    }

    /**
     * 确认联系人的电话号码
     */
    public void affirmContact(View view) {
        affirmNumber(edtNumber.getText().toString());
    }

    /**
     * 返回键点击事件
     */
    public void back(View view) {
        finish();
    }

    /**
     * 隐藏定时布局
     */
    public void cancelTiming(View view) {
        // With the row hidden, the next sendVoice sends an empty sendTime.
        layout_timing.setVisibility(View.GONE);
    }

    /**
     * 改变会议类型
     */
    public void changeMeetingType(View view) {
        // The button tag holds the current state, "notitle" or "title", and each call flips it
        // together with the layouts and the icon. A missing or different tag leaves everything as
        // it is.
        String tag = (String) imv_change_title.getTag();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("notitle")) {
                showView(meeting_title);
                hideView(meeting_notitle);
                imv_change_title.setImageResource(R.drawable.imv_notitle_seletor);
                // Focus and keyboard are requested 10 ms later, after the title layout has been
                // made visible, instead of at once. Flag 2 is InputMethodManager.SHOW_FORCED.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        edt_title_meeting.setFocusable(true);
                        edt_title_meeting.setFocusableInTouchMode(true);
                        edt_title_meeting.requestFocus();
                        inputMethodManager.showSoftInput(edt_title_meeting, 2);
                    }
                }, 10);

                imv_change_title.setTag("title");
            } else if (tag.equals("title")) {
                hideView(meeting_title);
                showView(meeting_notitle);
                imv_change_title.setImageResource(R.drawable.imv_title_seletor);
                // Leaving title mode hides the keyboard through the title field's window token.
                inputMethodManager.hideSoftInputFromWindow(
                        edt_title_meeting.getWindowToken(), 0);
                imv_change_title.setTag("notitle");
            }
        }
    }

    /**
     * 改变语音短信类型
     */
    public void changeVoiceType(View view) {
        // Uses the same tag scheme with "message" and "record". Record mode hides the text input
        // and the keyboard. Message mode shows the input and focuses edt_message_voice after the
        // same 10 ms delay.
        String tag = (String) imv_change_type.getTag();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("message")) {
                voice_message.setVisibility(View.GONE);
                voice_record.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(
                        edt_message_voice.getWindowToken(), 0);
                imv_change_type
                        .setImageResource(R.drawable.btn_keyboard_seletor);
                imv_change_type.setTag("record");
            } else if (tag.equals("record")) {
                voice_message.setVisibility(View.VISIBLE);
                voice_record.setVisibility(View.GONE);
                imv_change_type
                        .setImageResource(R.drawable.btn_voicerecord_seletor);
                imv_change_type.setTag("message");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        edt_message_voice.setFocusable(true);
                        edt_message_voice.setFocusableInTouchMode(true);
                        edt_message_voice.requestFocus();
                        inputMethodManager.showSoftInput(edt_message_voice, 2);
                    }
                }, 10);

            }
        }
    }

    /**
     * 判断发送对象
     *
     * @return [0] 普通号码, [1] 其他号码；无效时返回 null
     */
    public String[] getRecipients() {
        // Returns null after a toast in three cases: nothing is entered, the typed number fails
        // checkNumberValid, or the count falls outside the mode's limit. Only the typed number is
        // validated here, not the chips.
        String regularPhones = "";
        String irregularPhones = "";
        List<ContactBrief> list = contactAdapter.getSelectedTags();
        String number = edtNumber.getText().toString();
        if (list.size() != 0 || !TextUtils.isEmpty(number)) {
            if (!checkNumberValid(number)) {
                return null;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    ContactBrief tag = list.get(i);
                    // Kind 0 chips go into the regular list as "name/number", or as "/number" when
                    // the name equals the number. Kind 1 chips go into the other list as bare
                    // numbers, and any other kind is left out. Each entry is prefixed with a
                    // comma, and the first one is stripped at the end.
                    if (tag.getSex() == 0) {
                        if (!tag.getNickname().equals(tag.getAddress()))
                            regularPhones += ("," + tag.getNickname() + "/" + tag.getAddress());
                        else
                            regularPhones += (",/" + tag.getAddress());
                    } else if (tag.getSex() == 1) {
                        irregularPhones += ("," + tag.getAddress());
                    }
                }
                if (!TextUtils.isEmpty(regularPhones))
                    regularPhones = regularPhones.substring(1);
                if (!irregularPhones.equals(""))
                    irregularPhones = irregularPhones.substring(1);
                // The typed number is appended last as "/number". Example: chip A with 111, a chip
                // named by its own number 222, and typed 333 give "A/111,/222,/333".
                if (!TextUtils.isEmpty(number))
                    if (TextUtils.isEmpty(regularPhones))
                        regularPhones = "" + "/" + number;
                    else
                        regularPhones += "," + "/" + number;
                // The limits count entries of the regular list only, split on commas, so kind 1
                // chips never count. A call needs 2 to 10 entries; SMS and voice SMS allow at most
                // 300. The example above passes as a call with 3.
                if (sendType == 14) { // 多方通话
                    if (regularPhones.split(",").length < 2) {
                        CommonUtils.showToast(getApplicationContext(),
                                "多方通话的参与人数必须大于或等于两人");
                        return null;
                    }
                    if (regularPhones.split(",").length > 10) {
                        CommonUtils.showToast(getApplicationContext(),
                                "多方通话的参与人数不能超过十人");
                        return null;
                    }
                } else if (sendType == 12) { // 智能短信
                    if (regularPhones.split(",").length > 300) {
                        CommonUtils.showToast(getApplicationContext(), "短信接收人不能超过300人");
                        return null;
                    }
                } else if (sendType == 13) {//语音短信
                    if (regularPhones.split(",").length > 300) {
                        CommonUtils.showToast(getApplicationContext(), "语音短信接收人不能超过300人");
                        return null;
                    }
                }
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), "请输入或添加联系人号码");
            return null;
        }

        String[] array = new String[2];
        array[0] = regularPhones;
        array[1] = irregularPhones;

        return array;
    }

    /**
     * 点击流布局事件
     */
    public void flowLayoutClick(View view) {
        edtNumber.requestFocus();
        inputMethodManager.showSoftInput(edtNumber,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * 光标在号码输入框开头时按删除键，删除最后一个联系人
     */
    public boolean numberOnKeyDown(View view, int keyCode, KeyEvent event) {
        // Enter is ignored. Delete removes the last chip only on key-down with the cursor at
        // position 0, so one press removes one chip and deletes inside typed text edit it as
        // usual. Every path returns false, so the event is left unconsumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            ;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (edtNumber.getSelectionStart() == 0) {
                    contactAdapter.removeLastTag();
                }
            }
            return false;
        }

        return false;
    }

    /**
     * 处理从通讯录传递回来的数据
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是30则是从通讯录传递回来的数据
        if (requestCode == 30 && resultCode == 1) {
            ArrayList<Contact> selectContacts = (ArrayList<Contact>) data
                    .getSerializableExtra("selectContacts");

            if (selectContacts != null) {
                for (int i = 0; i < selectContacts.size(); i++) {
                    Contact contact = selectContacts.get(i);
                    ContactBrief brief = new ContactBrief();
                    switch (contact.getPageSize()) {
                        case 10:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(常用手机)");
                            brief.setAddress(contact.getMobile());
                            break;
                        case 11:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(办公手机)");
                            brief.setAddress(contact.getBackupPhone1());
                            break;
                        case 12:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(家庭手机)");
                            brief.setAddress(contact.getHomeMobile());
                            break;
                        case 13:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(常用座机)");
                            brief.setAddress(contact.getWorkPhone());
                            // For SMS, landline numbers are cleared to null and the chip is
                            // skipped.
                            if (sendType == 12) { // 智能短信不能选择座机
                                brief.setAddress(null);
                                // continue moves on to the next contact in the for loop, so the
                                // landline never reaches setSex or addTag.
                                continue;
                            }
                            break;
                        case 14:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(办公座机)");
                            brief.setAddress(contact.getBackupPhone2());
                            if (sendType == 12) { // 智能短信不能选择座机
                                brief.setAddress(null);
                                continue;
                            }
                            break;
                        case 15:
                            brief.setNickname(contact.getName());
                            brief.setMobile("(家庭座机)");
                            brief.setAddress(contact.getHomePhone());
                            if (sendType == 12) { // 智能短信不能选择座机
                                brief.setAddress(null);
                                continue;
                            }
                            break;
                    }
                    // Kind 0 places every picked contact in the regular list that getRecipients
                    // builds.
                    brief.setSex(0);
                    contactAdapter.addTag(brief);
                }

                // ScrollView跳到最底部
                svContact.scrollTo(0, svContact.getMaxScrollAmount());
            }
        }
    }

    /**
     * onCreate
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_message);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The chip manager must exist before loadIntentContacts adds to it; clearTags starts it
        // from an empty set.
        contactAdapter = new ContactTagManager(this, layoutContact);
        contactAdapter.clearTags();

        // initSendType runs first because loadIntentContacts filters numbers by sendType.
        // setupListeners runs last so the intent prefill does not reach the number-field
        // listeners.
        initSendType();
        // 加载intent传递过来的数据
        loadIntentContacts();
        setupListeners();

    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        if (voiceRecordHelper != null)
            voiceRecordHelper.cancel();
        super.onDestroy();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // When needSoftInputReset has been set, the window switches to always-hidden soft input
        // before the activity stops.
        if (needSoftInputReset)
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onStop();
    }

    /**
     * 发送信息点击事件
     */
    public void sendClick(View view) {
        // Without a network nothing happens and no message is shown. The check also applies to the
        // SMS button, although that path only opens the messaging app.
        if (NetworkChecker.isNetworkAvailable(this)) {
            switch (view.getId()) {
                case R.id.btn_send_sms:// 点击发送短信
                    sendSms();
                    break;
                case R.id.btn_send_voice:// 点击发送语音短信
                    sendVoice();
                    break;
            }
        }
    }

    /**
     * 显示时间对话框
     */
    public void showDateDialog(View view) {
        // A new dialog replaces the previous one on each call, and sendVoice reads the newest.
        // TimingClickListener receives this activity as the positive button's handler.
        dateDialog = new DateTimePickerDialog(this);
        dateDialog
                .setPositiveListener(new TimingClickListener(
                        this));
        dateDialog.showDateDialog();
    }
}
