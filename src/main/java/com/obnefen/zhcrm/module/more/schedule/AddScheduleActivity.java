/*
 * Builds and submits a new schedule entry. onCreate fills defaults: the current time as the
 * execution time, the current user as the only participant, no repeat, and a reminder at the
 * moment of the event. It also builds the parallel names/ids lists of object types that can be
 * linked. Each row opens a picker dialog or child activity, and onActivityResult copies that
 * child's answer into both the fields and the visible labels. On save, submitSchedule checks the
 * labels, then buildParams packs the fields into a single JSON "formData" pair for an async POST.
 * A success response from the server clears the stored draft and closes the activity with
 * RESULT_OK.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.MultiLineTextField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding all schedule fields. Request codes tie onClick to onActivityResult: 1 for the
 * reminder, 2 for the linked record, 3 for participants and 4 for repeat.
 */
public class AddScheduleActivity extends JYActivity implements View.OnClickListener {

    private TitleFragment_Login titleFragment;

    @InjectView(id = R.id.ll_top_view)
    private LinearLayout ll_top_view;

    @InjectMultiViews(ids = {R.id.layout_item_time, R.id.layout_item_repeat_type,
            R.id.layout_item_end_time, R.id.layout_item_alerm_time, R.id.layout_item_about_yw,
            R.id.layout_item_join_person}, fields = {"layout_item_time", "layout_item_repeat_type", "layout_item_end_time",
            "layout_item_alerm_time", "layout_item_about_yw",
            "layout_item_join_person"}, index = 1)
    private LinearLayout layout_item_alerm_time, layout_item_time, layout_item_repeat_type,
            layout_item_end_time, layout_item_join_person, layout_item_about_yw;

    @InjectView(id = R.id.btn_switch_self)
    private Button btn_switch_self;

    @InjectMultiViews(ids = {R.id.tv_action_name, R.id.tv_select_repeat_type,
            R.id.tv_select_end_time, R.id.tv_select_alerm_time, R.id.tv_select_about_yw, R.id.tv_select_join_person}, fields = {"tv_action_name",
            "tv_select_repeat_type", "tv_select_end_time", "tv_select_alerm_time", "tv_select_about_yw",
            "tv_select_join_person"}, index = 2)
    TextView tv_action_name, tv_select_end_time;
    @InjectMultiViews(ids = {R.id.tv_action_name, R.id.tv_select_repeat_type,
            R.id.tv_select_end_time, R.id.tv_select_alerm_time, R.id.tv_select_about_yw, R.id.tv_select_join_person}, fields = {"tv_action_name",
            "tv_select_repeat_type", "tv_select_end_time", "tv_select_alerm_time", "tv_select_about_yw",
            "tv_select_join_person"}, index = 2)
    private TextView tv_select_join_person, tv_select_repeat_type, tv_select_alerm_time, tv_select_about_yw;
    @InjectView(id = R.id.line)
    private View line;

    private String currentUserName;//当前登录用户名

    /**
     * Flipped together with btn_switch_self's selected state; buildParams reads the button, not
     * this flag.
     */
    private boolean selfOnly = false;//是否只有自己可见
    String addScheduleKey = "addSchedule"; //本地保存的key
    DateTimePickerDialog dateDialog;
    String startTime = "";//开始时间
    String endTime = "";//结束时间
    private int repeatType = -1;//重复类型, -1为不重复
    private int repeatNum = 0;//重复次数
    private AlertDialog.Builder relationDialog;
    /**
     * Comma-separated list of minute offsets, in the format RemindTimeActivity returns, e.g.
     * "5,60".
     */
    private String remindMinutes = "0";//默认事件发生时提醒
    private String remindLabel = "事件发生时";//提醒文案
    private String[] repeatTypeNames;//重复类型名字
    private MultiLineTextField contentInput = null;//日程内容输入框
    private String relatedDataId = ""; //关联业务ID
    private String relatedObjectId = ""; //关联业务对象ID
    /**
     * Holds contact aliases, not names; it is passed back to the contact picker so earlier choices
     * stay checked.
     */
    private HashSet<String> selectedContactIds = new HashSet<String>();//选择的相关人ID
    private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();//选择的相关人
    private String recipientIds = "";// 接收人
    /**
     * names and ids are parallel lists, so relationNames[i] and ids.get(i) always describe the
     * same object type.
     */
    private ArrayList<String> names;    // 对象名称
    private ArrayList<String> ids;    // 对象ID
    private String[] relationNames;
    /**
     * Index into relationNames/ids, set by pickRelatedData before the record picker opens and read
     * when its result arrives.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);

        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitleResource(R.string.add_schedule_title);

        // 初始化日程内容输入框
        contentInput = new MultiLineTextField("日程内容",
                "content", 500, true, true, true, false, addScheduleKey);
        // The field is created with addScheduleKey; handleSaveResponse clears the value stored
        // under that key after a successful save.
        contentInput.addToLayout(ll_top_view, this);

        titleFragment.setCommitButton("保存", new AddScheduleClickListener(this));
        // Defaults to the current user alone; buildParams recomputes this from the selected
        // contacts.
        recipientIds = getJYApplication().userInfo.getUserId();
        currentUserName = getJYApplication().userInfo.getUserName();
        tv_select_join_person.setText(currentUserName);
        tv_select_repeat_type.setText("不重复");
        tv_select_alerm_time.setText(remindLabel);
        repeatTypeNames = getResources().getStringArray(R.array.array_repeat_type);
        layout_item_time.setOnClickListener(this);
        layout_item_repeat_type.setOnClickListener(this);
        layout_item_end_time.setOnClickListener(this);
        layout_item_alerm_time.setOnClickListener(this);
        layout_item_about_yw.setOnClickListener(this);
        layout_item_join_person.setOnClickListener(this);
        btn_switch_self.setOnClickListener(this);

        // 对象列表数据
        names = new ArrayList<String>();
        ids = new ArrayList<String>();
        // Custom objects are added first and self-defined ones after, both into the same two
        // lists, so an index keeps its meaning across the pair.
        ArrayList<JSONObject> pre = ObjectConfigCache.getCustomObjects();
        ArrayList<JSONObject> after = ObjectConfigCache.getSelfDefineObjects();
        if (pre != null && pre.size() > 0) {
            int s = pre.size();
            for (int i = 0; i < s; i++) {
                names.add(pre.get(i).optString("name"));
                ids.add(pre.get(i).optString("id"));
            }
        }
        String relatedName = getIntent().getStringExtra("relation_name");
        // When the caller passes a related record, it is prefilled and its label is disabled, so
        // the entry starts already linked.
        if (!TextUtils.isEmpty(relatedName)) {
            String dataId = getIntent().getStringExtra("relation_dataId");
            String objectId = getIntent().getStringExtra("relation_objectId");
            tv_select_about_yw.setText(relatedName);
            tv_select_about_yw.setEnabled(false);
            relatedObjectId = objectId;
            relatedDataId = dataId;
        }
        if (after != null && after.size() > 0) {
            int s = after.size();
            for (int i = 0; i < s; i++) {
                names.add(after.get(i).optString("name"));
                ids.add(after.get(i).optString("id"));
            }
        }
        // The default execution time is now, e.g. "2000-01-01 09:30:00"; submitSchedule only
        // checks that this label is non-empty.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        tv_action_name.setText(str);
        // Converted only after both loops, so the dialog lists the custom and self-defined types
        // in the same order as ids.
        relationNames = names.toArray(new String[]{});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reminder picker: data arrives only when at least one option was chosen, so with no
        // choice the previous value and label stay.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                remindMinutes = data.getStringExtra("SELECT_VALUE");
                remindLabel = data.getStringExtra("SELECT_NAME");
                tv_select_alerm_time.setText(remindLabel);
            }
            // 选择关联业务
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Label becomes "typeName:recordValue", e.g. relationNames[2]="Order" and value "A-01"
            // give "Order:A-01". relatedDataId takes the record key and relatedObjectId takes ids
            // at the stored index.
            ArrayList<SelectOption> selectOptions = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
            for (SelectOption option : selectOptions) {
                tv_select_about_yw.setText(relationNames[selectedIndex] + ":" + option.getValue());
                relatedObjectId = ids.get(selectedIndex);
                selectedIndex = 0;
                relatedDataId = option.getKey();
            }
        } else if (3 == requestCode && resultCode == 1) {
            selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            // An empty selection returns to the current user alone and clears the ids, so the next
            // picker opens with nothing checked.
            if (selectedContacts == null || selectedContacts.size() == 0) {
                tv_select_join_person.setText(currentUserName);
                selectedContactIds.clear();
            } else {
                if (selectedContacts.size() > 1) {
                    // The count includes the current user, who is not in the list: 3 picked
                    // contacts show "4个". Exactly one shows "me,thatName".
                    tv_select_join_person.setText(selectedContacts.size() + 1 + "个");
                } else {
                    tv_select_join_person.setText(currentUserName + "," + selectedContacts.get(0).getName());
                }
                selectedContactIds = new HashSet<>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    selectedContactIds.add(selectedContacts.get(i).getAlias());
                }
            }
        } else if (4 == requestCode && resultCode == Activity.RESULT_OK) {
            // repeatNum falls back to -1 when the extra is missing, although its field default is
            // 0.
            repeatType = data.getIntExtra("repeatType", -1);
            repeatNum = data.getIntExtra("repeatNum", -1);
            tv_select_repeat_type.setText(data.getStringExtra("repeatStr"));
            // No repeat (-1) hides the end-time row and its divider, which also excludes it from
            // the end-time check in submitSchedule. Any repeat shows the row and resets its label
            // to the "forever" text.
            if (repeatType == -1) {
                layout_item_end_time.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                layout_item_end_time.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_select_end_time.setText(R.string.add_schedule_end_forever);
            }

        }
    }

    @Override
    public void onClick(View dynamicTypeBtn) {
        // Each row launches its own picker. The two date dialogs are rebuilt on every click from
        // the current startTime/endTime, and they differ only in their last argument and title.
        switch (dynamicTypeBtn.getId()) {
            case R.id.btn_switch_self://仅自己可见
                selfOnly = !selfOnly;
                btn_switch_self.setSelected(selfOnly);
                break;
            case R.id.layout_item_time://执行时间
                dateDialog = new DateTimePickerDialog(getSelf(), startTime, 0);
                dateDialog.showDateDialog();
                dateDialog.setTitle("执行时间");
                dateDialog.setPositiveListener(new ExecTimeClickListener(AddScheduleActivity.this));
                break;
            case R.id.layout_item_repeat_type://重复频率
                Intent intent = new Intent(this, RepeatOptionActivity.class);
                // The current repeat settings are passed in so the picker can open on them.
                intent.putExtra("REPEAT_TYPE", repeatType);
                intent.putExtra("REPEAT_NUM", repeatNum);
                startActivityForResult(intent, 4);
                break;
            case R.id.layout_item_end_time://结束时间
                dateDialog = new DateTimePickerDialog(getSelf(), endTime, 1);
                dateDialog.showDateDialog();
                dateDialog.setTitle("结束时间");
                dateDialog.setPositiveListener(new EndDateClickListener(AddScheduleActivity.this));
                break;
            case R.id.layout_item_alerm_time://提醒时间
                Intent intent_al = new Intent(this, RemindTimeActivity.class);
                // The current comma list is passed so RemindTimeActivity can preselect those
                // offsets.
                intent_al.putExtra("ALERMTIMEVALUE", remindMinutes);
                startActivityForResult(intent_al, 1);
                break;
            case R.id.layout_item_about_yw://关联业务
                // The list shows relationNames, so a tapped position is an index valid for ids
                // too.
                relationDialog = CommonUtils.buildListDialog(
                        getSelf(), "关联类型", relationNames, new SelectDialogClickListener(this));
                relationDialog.show();
                break;
            case R.id.layout_item_join_person://参与人
                Intent selectContacts = new Intent(getSelf(), SelectContactsActivity.class);
                selectContacts.putExtra("isShowAllNumber", false);
                selectContacts.putExtra("showType", 106);
                selectContacts.putExtra("isShowPosition", false);
                // Previously chosen aliases are sent so the picker reopens with them checked.
                selectContacts.putExtra("defaultCheckSet", selectedContactIds);
                selectContacts.putExtra("isNeedChoiceSelf", false);
                startActivityForResult(selectContacts, 3);
                break;
        }

    }


    // 选择业务数据
    final void pickRelatedData(int i) {
        // Remembers the type so the result label can be prefixed with its name. relatedObjectId is
        // set once a record has been picked.
        selectedIndex = i;
        Intent intent = new Intent(this, DataTemplateActivity.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // ids.get(i) expects i to be a position in relationNames; an index outside the list
        // throws.
        intent.putExtra("objectId", ids.get(i));
        intent.putExtra("showCheckbox", true);
        intent.putExtra("termsId", "-4");
        intent.putExtra("choiceNumber", 1);
        intent.putExtra("itemIndex", 0);
        params.put("fromType", "1");
        intent.putExtra("params", params);
        intent.putExtra("ClassName", CRMPresenter.class);
        startActivityForResult(intent, 2);
    }

    /**
     * The checks run in order and only the first failing one is shown. The end-time check applies
     * only while the row is visible, that is, when a repeat is set.
     */
    final void submitSchedule() {
        if (contentInput.getInputText().toString().equals("")) {
            CommonUtils.showInfoMsg("日程内容不能为空");
        } else if (tv_action_name.getText().toString().equals("")) {
            CommonUtils.showInfoMsg("请选择执行时间");
        } else if (tv_select_repeat_type.getText().toString().equals("")) {
            CommonUtils.showInfoMsg("请选择重复类型");
        } else if (layout_item_end_time.getVisibility() == View.VISIBLE && tv_select_end_time.getText().toString().equals("")) {
            CommonUtils.showInfoMsg("请选择结束时间");
        } else if (tv_select_alerm_time.getText().toString().equals("")) {
            CommonUtils.showInfoMsg("请选择提醒时间");
        } else {
            NetUtils.postAsync(ApiConfig.ADD_SCHEDULE, buildParams(), new AddScheduleNetCallback(this));
        }
    }

    public List<NameValuePair> buildParams() {
        // Shadows the ids field; this is only the comma buffer for recipients.
        StringBuffer ids = new StringBuffer();
        recipientIds = getJYApplication().userInfo.getUserId();
        // The selected aliases are joined with commas and the current user is appended last: {a,b}
        // with user u1 gives "a,b,u1", or "b,a,u1", since HashSet order is not fixed. With none
        // selected it is just "u1".
        if (selectedContactIds.size() > 0) {
            for (String id : selectedContactIds) {
                ids.append(id).append(",");
            }
            recipientIds = ids.append(recipientIds).toString();
        }
        // endTime holds only a date, so midnight is appended: "2000-01-31" becomes "2000-01-31
        // 00:00:00". Empty stays empty.
        String endTimeStr = endTime.equals("") ? "" : endTime + " 00:00:00";
        List<NameValuePair> pairs = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            object.put("objectId", relatedObjectId);
            object.put("dataId", relatedDataId);
            object.put("content", contentInput.getInputText());
            // "1" means visible only to the author and "2" means visible to others.
            object.put("isOnlyme", btn_switch_self.isSelected() ? "1" : "2");
            object.put("multiAheadTime", remindMinutes);
            object.put("endTime", endTimeStr);
            object.put("repeatType", String.valueOf(repeatType));
            object.put("repeatNum", repeatNum);
            object.put("remindTime", tv_action_name.getText().toString());
            object.put("recvUsers", recipientIds);
            // The whole form travels as one JSON string; if building it throws, the list is
            // returned empty.
            pairs.add(new BasicNameValuePair("formData", object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pairs;
    }

    void handleSaveResponse(JSONObject jsonObj) throws JSONException {
        // Only result 1 counts as success. Any other value shows the server's msg text and keeps
        // the screen open with the user's input.
        if (jsonObj.optInt("result") == 1) {
            CommonUtils.showToast(this, "保存成功");
            // Clears the draft stored under addScheduleKey so the next new schedule starts with
            // empty content.
            UserPreferences.saveValue(addScheduleKey, "");
            this.setResult(Activity.RESULT_OK);
            this.finish();
            return;
        } else {
            CommonUtils.showInfoMsg(jsonObj.optString("msg"));
            return;
        }
    }

}
