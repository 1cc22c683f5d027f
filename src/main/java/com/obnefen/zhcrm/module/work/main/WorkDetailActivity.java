/*
 * Shows one work item (an approval, a task or another record type chosen by objectType) with a
 * form header and a reply list, and decides which action buttons the current user gets. onCreate
 * reads the type and numeric id from the launching intent, then initList wires the reply list and
 * starts the first load. renderDetail, fillHeader and collectUserIds take the item's JSON and need
 * approval to be set already. Button taps go through ButtonClickListener, which acts on each
 * button's current text: it either opens a confirm dialog, whose ConfirmDialogListener maps that
 * text to a status for submitStatus, or opens AnswerActivity. Results come back through
 * onActivityResult under request codes 1 and 100, which reload the replies or forward the item;
 * objectType, dataId, userIds, officeIds and hideAllButtons are state that most steps read.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ContactInfoBean;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.module.work.main.adapter.ReplyListAdapter;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.form.FormBuilder;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情
 *
 */
public class WorkDetailActivity extends JYActivity {

    // 管理top的碎片
    private TitleFragment_Login titleFragment;

    /**
     * Shown by updateButtons when it wires btn_finish, btn_discard and btn_answer, and hidden
     * wherever only btn_submit_1 and btn_submit_2 are set up.
     */
    @InjectView(id = R.id.linear_1)
    private LinearLayout linear_1;

    @InjectMultiViews(
            fields = {
                    "btn_submit_1", "btn_submit_2", "btn_answer", "btn_finish",
                    "btn_discard"},
            ids = {
                    R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
                    R.id.btn_finish, R.id.btn_discard},
            index = 2)
    private Button btn_submit_1, btn_submit_2, btn_finish, btn_discard,
            btn_answer;

    /**
     * Bottom bar made visible with the btn_submit_1/btn_submit_2 setups and by showCommentButton;
     * hiding it is how replies are switched off.
     */
    @InjectView(id = R.id.relative_1)
    private RelativeLayout relative_1;

    /**
     * Looked up again from headView on each renderDetail call; shows the reply count.
     */
    private TextView answerTypeView;

    /**
     * 如果为true: 不管什么状态，都隐藏按钮
     */
    boolean hideAllButtons;

    /**
     * objectType is the type code from the INTENT_GETOBJECT_ID extra and steers the branches
     * through string compares ("-2", "-1", "1", "2", "10"); officeIds keeps the last non-empty
     * officeIds seen in a FiledUser field and is passed to AnswerActivity.
     */
    String objectType, officeIds;
    /**
     * Comma-joined ids rebuilt by collectUserIds on each call and passed to AnswerActivity;
     * example: creator "7" plus a field value "12:A,34:B" without approvalType gives "7,12,34".
     */
    String userIds;

    /**
     * Parsed from the INTENT_DATAID string in onCreate; used for reply loading and sent as a
     * string in the form and in intents.
     */
    int dataId;

    @InjectView(id = R.id.lv_answer)
    RecordListview lv_record;

    ReplyListAdapter adapter;

    // 参与审核的人的userId
    private List<String> userIdList;

    /**
     * Both are created once by renderDetail and reused on later renders; headContentView is the
     * part that fillHeader fills.
     */
    private View headView, headContentView; // 列表头部,详情头部

    /**
     * Reply rows indexed by ReplyItemClickListener; their order must match the list's rows below
     * the header views.
     */
    ArrayList<CustomerRecord> records;

    /**
     * updateButtons, renderDetail, fillHeader, submitStatus, forwardToUsers and openApprovalPage
     * dereference this without a null check, so it must be set before any of them runs.
     */
    ContactInfoBean approval; // 审批

    PopupWindow popupWindow;

    /**
     * Holds "转发" and/or "撤消", in that order, as built by showMoreMenu; menu taps index into it by
     * position.
     */
    String[] menuItems;

    /**
     * Launch helper: dataType becomes objectType, and dataId must be an integer string, otherwise
     * onCreate shows an error toast and finishes. HIDE_ALL_BUTTON is not set here, so it defaults
     * to false.
     */
    public static void start(Context ctx, String dataType, String dataId) {
        Intent intent = new Intent(ctx, WorkDetailActivity.class);
        intent.putExtra("INTENT_GETOBJECT_ID", dataType);
        intent.putExtra("INTENT_DATAID", dataId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_approvedetail);
        // The title fragment comes from the layout set just above, so this lookup must follow
        // setContentView.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);

        // Any exception in this block lands in the catch below, for example parseInt throwing on a
        // null or non-numeric INTENT_DATAID, or objectType.equals throwing when the type extra is
        // missing.
        try {
            objectType = getIntent().getStringExtra("INTENT_GETOBJECT_ID");
            String dataIdStr = getIntent().getStringExtra("INTENT_DATAID");
            hideAllButtons = getIntent().getBooleanExtra("HIDE_ALL_BUTTON",
                    false);
            dataId = Integer.parseInt(dataIdStr);

            // Starts the first reply load with objectType and dataId, so both must already be
            // read.
            initList();

            if (objectType.equals("2")) {
                JYApplication.getInstance().homeReloadFlag = 1;
            }

            // Type "10" overrides the intent flag and hides every action and the reply bar.
            if ("10".equals(objectType)) {
                hideAllButtons = true;
            }

        } catch (Exception e) {
            CommonUtils.showToast(getSelf(), "数据错误");
            finish();
            e.printStackTrace();
        }

    }

    /**
     * Created at construction, before onCreate runs, so it already exists when initList hands it
     * to the adapter.
     */
    private Handler handler = new ReplyHandler(this);

    /**
     * 添加详情HeadView
     */
    void renderDetail(JSONObject optJSONObject) throws JSONException {
        // The header is inflated and attached only on the first call; later calls reuse it, so the
        // list never gets a second header.
        if (headView == null) {
            headView = getLayoutInflater().inflate(R.layout.v5_approvedetail_headview, null);
            LinearLayout layout_head = (LinearLayout) headView.findViewById(R.id.ll_head);
            headContentView = LayoutInflater.from(getSelf()).inflate(R.layout.activity_work_detail_head, null);
            layout_head.addView(headContentView);
            lv_record.addHeaderView(headView);
        }
        answerTypeView = (TextView) headView.findViewById(R.id.tv_answerType);
        // fillHeader also chooses the button layout, so the buttons are refreshed each time the
        // detail is rendered.
        fillHeader(optJSONObject, headContentView);

        LinearLayout layout_content = (LinearLayout) headView.findViewById(R.id.ll_content);

        StringBuffer sb = new StringBuffer();
        // Example: approval.getRecords() returning 3 gives "评论 (3)".
        sb.append("评论 ").append("(" + approval.getRecords() + ")");
        answerTypeView.setText(sb.toString());
        if ("10".equals(objectType)) {
            answerTypeView.setVisibility(View.GONE);
        }
        // Clearing first keeps a second render from stacking another copy of the form fields.
        layout_content.removeAllViews();

        FormBuilder.fillFormViews(layout_content, getSelf(), optJSONObject, objectType, dataId + ""
        );

    }

    /**
     * 收集所有参与审核的人
     */
    void collectUserIds(JSONObject optJSONObject) {

        // A null object leaves userIds, userIdList and officeIds unchanged.
        if (optJSONObject != null) {

            JSONArray formArray = null;
            try {
                // A missing dataList is logged and formArray stays null, which the length check
                // below turns into zero iterations.
                formArray = optJSONObject.getJSONArray("dataList");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONObject field = null;
            userIds = null;
            // userIds restarts from the creator's id on every call, while userIdList below is only
            // appended to, so repeated calls add entries again.
            userIds = optJSONObject.optString("userId");

            if (userIdList == null) {
                userIdList = new ArrayList<>();
            }

            int length = formArray == null ? 0 : formArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    field = formArray.getJSONObject(i);
                    String key = field.optString("filedType");
                    field.optString("userType");

                    // Only fields whose filedType is FiledUser contribute ids; other fields are
                    // passed over.
                    if ("FiledUser".equals(key)) {
                        // 有审核权限的人
                        userIdList.add(userIds);

                        // 当前卡片参与审核的所有人
                        String[] split = field.optString("value").split(",");
                        // Each comma-separated entry keeps only the part before its first colon,
                        // or the whole entry if it has no colon; for example, "12:A,34:B" adds
                        // "12" and "34".
                        for (int j = 0; j < split.length; j++) {
                            String[] split2 = split[j].split(":");
                            userIdList.add(split2[0]);
                        }

                        JSONArray optJSONArray;

                        // When several FiledUser fields carry a non-empty officeIds, the last one
                        // wins.
                        if (field.has("officeIds") && !TextUtils.isEmpty(field.getString("officeIds"))) {
                            officeIds = field.getString("officeIds");
                        }

                        // With approvalType the string gets its ids from processList; without it,
                        // the ids come from the field's value.
                        if (field.has("approvalType")) {

                            //收集审核人
                            if (field.has("processList")) {
                                optJSONArray = field.optJSONArray("processList");
                                if (optJSONArray != null && optJSONArray.length() > 0) {
                                    for (int m = 0; m < optJSONArray.length(); m++) {
                                        JSONObject processItem = optJSONArray.optJSONObject(m);
                                        if (processItem != null) {
                                            String processUserId = processItem.optString("userId");
                                            // The list receives the raw userId, even when it is
                                            // empty, while the string gets only the part before a
                                            // colon and skips empty ids.
                                            userIdList.add(processUserId);
                                            if (!TextUtils.isEmpty(processUserId)) {
                                                String[] split21 = processUserId.split(":");
                                                userIds += "," + split21[0];
                                            }
                                        }
                                    }
                                }
                            }
                        } else {

                            if (field.has("value") && !TextUtils.isEmpty(field.getString("value"))) {

                                String[] split1 = field.optString("value").split(",");
                                for (int j = 0; j < split1.length; j++) {
                                    String[] split2 = split1[j].split(":");
                                    // Example: userIds "7" and value "12:A,34:B" become "7,12,34".
                                    userIds += "," + split2[0];
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed field is logged and the loop moves on to the next one.
                    e.printStackTrace();
                }
            }

            // Top-level userIds are appended as they are, without colon splitting; for example,
            // ["55"] turns "7,12,34" into "7,12,34,55".
            JSONArray optJSONArray = optJSONObject.optJSONArray("userIds");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    String optString = optJSONArray.optString(i);
                    userIds += "," + optString;
                }
            }
        }
    }

    /**
     * 初始化评论列表
     */
    private void initList() {
        // Both pull directions are enabled, and RecordRefreshListener receives them.
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setListviewListener(new RecordRefreshListener(this));

        // The adapter starts with an empty list and gets this activity's handler.
        adapter = new ReplyListAdapter(getSelf(),
                new ArrayList<CustomerRecord>(), handler);
        lv_record.setAdapter(adapter);
        lv_record
                .setOnItemClickListener(new ReplyItemClickListener());
        // The first load; onActivityResult makes the same call after AnswerActivity returns
        // RESULT_OK.
        adapter.loadReplies(true, objectType, dataId);
    }

    private void updateButtons() {
        // hideAllButtons takes priority over every status.
        if (hideAllButtons) {
            // 不允许审核
            linear_1.setVisibility(View.GONE);
            // 不允许评论
            relative_1.setVisibility(View.GONE);
            return;
        }
        // Status 0 depends on the viewer, 1 offers comment and complete, 2 and 3 allow comments
        // only, 4 hides the actions and the reply bar, and 5 toasts and finishes; any other value
        // changes nothing.
        switch (approval.getStatus()) {
            case 0:
                // The creator gets the three-button row with listeners only; no labels are changed
                // here.
                if (getJYApplication().userInfo.getUserId().equals(
                        approval.getUserId())) {
                    linear_1.setVisibility(View.VISIBLE);
                    btn_finish.setOnClickListener(new ButtonClickListener());
                    btn_discard
                            .setOnClickListener(new ButtonClickListener());
                    btn_answer.setOnClickListener(new ButtonClickListener());
                } else {

                    // A copied user (userType 1) may comment only, whatever its execute status.
                    if (approval.getUserType() == 1) {
                        linear_1.setVisibility(View.GONE);
                        btn_submit_1.setVisibility(View.GONE);
                        btn_submit_2.setVisibility(View.VISIBLE);
                        showCommentButton();
                    } else if (approval.getMyStatus() == 4
                            || approval.getMyStatus() == 5) {
                        // myStatus 4 or 5 hides both the action row and the reply bar.
                        linear_1.setVisibility(View.GONE);
                        relative_1.setVisibility(View.GONE);
                    } else if (approval.getMyStatus() == 2
                            || approval.getMyStatus() == 3) {
                        //只能评论
                        linear_1.setVisibility(View.GONE);
                        btn_submit_1.setVisibility(View.GONE);
                        btn_submit_2.setVisibility(View.VISIBLE);
                        showCommentButton();
                    } else {
                        // myStatus 1 labels btn_finish "完成" and myStatus 0 labels it "接受"; any
                        // other value keeps the current text, and the check below follows that
                        // text.
                        if (approval.getMyStatus() == 1) {
                            btn_finish.setText("完成");
                        } else if (approval.getMyStatus() == 0) {
                            btn_finish.setText("接受");
                        }

                        // Example: myStatus 1 gives the bottom bar btn_submit_1 "完成" next to "评论";
                        // myStatus 0 gives the row "接受", "拒绝", "评论".
                        if ("完成".equals(btn_finish.getText().toString())) {
                            linear_1.setVisibility(View.GONE);
                            relative_1.setVisibility(View.VISIBLE);
                            btn_submit_2.setVisibility(View.VISIBLE);
                            if (approval.getMyStatus() == 1) {
                                btn_submit_1.setText("完成");
                            } else if (approval.getMyStatus() == 0) {
                                btn_submit_1.setText("接受");
                            }
                            btn_submit_2.setText("评论");

                            btn_submit_1.setOnClickListener(new ButtonClickListener());
                            btn_submit_2.setOnClickListener(new ButtonClickListener());
                        } else {
                            btn_discard.setText("拒绝");
                            btn_answer.setText("评论");
                            linear_1.setVisibility(View.VISIBLE);
                            btn_finish.setOnClickListener(new ButtonClickListener());
                            btn_discard
                                    .setOnClickListener(new ButtonClickListener());
                            btn_answer.setOnClickListener(new ButtonClickListener());
                        }
                    }

                }

                break;
            // Status 1 puts "评论" on btn_submit_1 and "完成" on btn_submit_2. ButtonClickListener and
            // ConfirmDialogListener turn these into the reply page and a status 2 submit.
            case 1:
                linear_1.setVisibility(View.GONE);
                relative_1.setVisibility(View.VISIBLE);
                btn_submit_2.setVisibility(View.VISIBLE);
                btn_submit_1.setText("评论");
                btn_submit_2.setText("完成");
                btn_submit_1.setOnClickListener(new ButtonClickListener());
                btn_submit_2.setOnClickListener(new ButtonClickListener());

                break;
            case 2: // 完成任务
                linear_1.setVisibility(View.GONE);
                btn_submit_1.setVisibility(View.GONE);
                btn_submit_2.setVisibility(View.VISIBLE);
                showCommentButton();
                break;
            case 3: // 废弃任务
                linear_1.setVisibility(View.GONE);
                btn_submit_1.setVisibility(View.GONE);
                btn_submit_2.setVisibility(View.VISIBLE);
                showCommentButton();
                break;
            case 4: // 拒绝
                linear_1.setVisibility(View.GONE);
                relative_1.setVisibility(View.GONE);
                break;
            case 5: // 撤消
                // Status 5 ends the page with a toast.
                CommonUtils.showToast(getSelf(), "您的任务已被撤消");
                finish();
                break;
        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case acts on the button's current text, which updateButtons, fillHeader or
            // showCommentButton set beforehand.
            switch (v.getId()) {
                case R.id.btn_submit_2:
                    // On btn_submit_2, "完成" and "接受" ask for confirmation; any other text opens
                    // the reply page.
                    if (btn_submit_2.getText().toString().equals("完成")) {
                        showConfirmDialog("提示", "是否将该任务标记为完成？", R.id.btn_submit_2);
                    } else if (btn_submit_2.getText().toString().equals("接受")) {
                        showConfirmDialog("提示", "确认接受任务？", R.id.btn_submit_2);
                    } else {
                        //评论
                        openReplyPage();
                    }
                    break;
                case R.id.btn_submit_1:
                    // Any text other than "评论" or "完成", such as "审批" set by fillHeader, opens the
                    // approval page.
                    if ("评论".equals(btn_submit_1.getText().toString())) {
                        openReplyPage();
                    } else if ("完成".equals(btn_submit_1.getText().toString())) {
                        showConfirmDialog("提示", "是否将该任务标记为完成？", R.id.btn_submit_1);
                    } else {
                        openApprovalPage();
                    }
                    break;
                case R.id.btn_finish:
                    // Only "接受" gets the accept prompt; every other text gets the complete prompt.
                    if ("接受".equals(btn_finish.getText().toString())) {
                        showConfirmDialog("提示", "是否将该任务标记为接受？", R.id.btn_finish);
                    } else {
                        showConfirmDialog("提示", "是否将该任务标记为完成？", R.id.btn_finish);
                    }
                    break;
                case R.id.btn_discard:
                    // The text changes only the prompt wording; the dialog listener submits status
                    // 3 in both cases.
                    if ("拒绝".equals(btn_discard.getText().toString())) {
                        showConfirmDialog("提示", "当前任务状态将变为拒绝，是否继续？", R.id.btn_discard);
                    } else {
                        showConfirmDialog("提示", "当前任务状态将变为废弃，是否继续？", R.id.btn_discard);
                    }
                    break;
                case R.id.btn_answer:
                    openReplyPage();
                    break;
            }
        }
    }

    /**
     * Only statuses 0 to 5 restyle the view, and any other value leaves its look as it was; status
     * 1 is yellow like 0 for type "-2" and green otherwise.
     */
    public void applyStatusStyle(int status, TextView tv_status) {
        Resources res = getResources();

        switch (status) {
            case 0:
                tv_status.setTextColor(res.getColor(R.color.color_10));
                tv_status.setBackgroundDrawable(res
                        .getDrawable(R.drawable.mark_zt_yellow));
                break;
            case 1:
                if ("-2".equals(objectType)) {
                    tv_status.setTextColor(res.getColor(R.color.color_10));
                    tv_status.setBackgroundDrawable(res
                            .getDrawable(R.drawable.mark_zt_yellow));
                } else {
                    tv_status.setTextColor(Color.parseColor("#72cf74"));
                    tv_status.setBackgroundDrawable(res
                            .getDrawable(R.drawable.mark_zt_green));
                }
                break;
            case 2: // "已完成"
                tv_status.setTextColor(Color.parseColor("#72cf74"));
                tv_status.setBackgroundDrawable(res
                        .getDrawable(R.drawable.mark_zt_green));
                break;
            case 3: // "已废弃"
                tv_status.setTextColor(res.getColor(R.color.color_21));
                tv_status.setBackgroundDrawable(res
                        .getDrawable(R.drawable.mark_zt_red));
                break;
            case 4: // "拒绝"
            case 5: // "撤消"
                tv_status.setTextColor(res.getColor(R.color.color_4));
                tv_status.setBackgroundDrawable(res
                        .getDrawable(R.drawable.mark_zt_gray));
                break;
        }

    }

    /**
     * 转发给人
     */
    public void forwardToUsers(String userIds) {
        String url;

        List<NameValuePair> params = new ArrayList<>();
        // Posts wid, objectId and the comma-joined ids to FORWARD_DATA; ForwardCallback receives
        // the response.
        params.add(new BasicNameValuePair("wid", approval.getWid() + ""));
        params.add(new BasicNameValuePair("objectId", approval.getObjectId() + ""));
        params.add(new BasicNameValuePair("userIds", userIds + ""));

        url = ApiConfig.FORWARD_DATA;
        NetUtils.postAsync(url, params, new ForwardCallback(this));

    }

    /**
     * Builds the overflow menu from objectType, from userIdList filled by collectUserIds, and from
     * the creator's id and add time; the title button is added only when at least one item exists.
     */
    public void showMoreMenu(String creatorId, String adddTime) {
        //显示撤消按钮
        if (!TextUtils.isEmpty(objectType)) {
            List<String> menuItemList = new ArrayList<>();
            boolean isNotMine = false;
            String userId = getJYApplication().userInfo.getUserId();

            // Type "-1" never offers forwarding.
            if (!"-1".equals(objectType)) {
                if (userIdList != null) {
                    isNotMine = false;
                    for (int i = 0; i < userIdList.size(); i++) {
                        // isNotMine becomes true when the current user's id is in userIdList, so
                        // collectUserIds must run first; a null list leaves forwarding off.
                        if (userId.equals(userIdList.get(i))) {
                            isNotMine = true;
                            break;
                        }
                    }
                    if (isNotMine) {
                        // For type "1", the creator is excluded from forwarding.
                        if (!"1".equals(objectType)) {
                            menuItemList.add("转发");
                        } else {
                            if (!userId.equals(creatorId)) {
                                menuItemList.add("转发");
                            }
                        }
                    }
                }
            }
            // Revoke is offered to the creator, outside type "10", when
            // DateUtils.isWithinFiveMinutes accepts the add time against the current time.
            if (!"10".equals(objectType)) {
                if (getJYApplication().userInfo.getUserId().equals(creatorId)) {
                    String currentTime = CommonUtils.getCurrentDateTime();
                    boolean isAllow = DateUtils.isWithinFiveMinutes(adddTime, currentTime);
                    if (isAllow) {
                        menuItemList.add("撤消");
                    }
                }
            }

            // An empty list leaves menuItems as an earlier call left it.
            if (menuItemList.size() != 0) {
                menuItems = new String[menuItemList.size()];
                for (int i = 0; i < menuItemList.size(); i++) {
                    menuItems[i] = menuItemList.get(i);
                }
            }

            if (menuItems != null && menuItems.length > 0) {
                titleFragment.setHelpButton(R.drawable.icon_more_selector,
                        new PopupClickListener(this));
            }

        }
    }

    /**
     * 弹框
     */
    public void showConfirmDialog(String title, String msg,
                                  int operationButtonId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle(title);
        builder.setMessage(msg);
        // Cancel sits in the positive slot with no listener, so it just closes the dialog; the
        // confirming action is attached to the negative slot labelled "确定".
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("确定", new ConfirmDialogListener(
                operationButtonId));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    class MoreMenuItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // position is used as an index into menuItems, so the shown menu must list those items
            // in the same order; anything other than "转发" is taken as revoke.
            if ("转发".equals(menuItems[position])) {
                Intent intent = new Intent(
                        getSelf(), SelectContactsActivity.class);
                intent.putExtra("isShowAllNumber", false);
                intent.putExtra("isShowPosition", true);
                intent.putExtra(
                        "showType",
                        106);
                // Request code 100 is matched in onActivityResult, which forwards the item to the
                // picked contacts.
                startActivityForResult(intent, 100);
            } else {
                // 撤消
                showRevokeConfirmDialog();
            }

        }
    }

    /**
     * 设置审批基本信息
     */
    public void fillHeader(JSONObject optJSONObject, View headView)
            throws JSONException {
        // creatorId comes from the JSON, while the head image click below uses
        // approval.getUserId().
        String creatorId = optJSONObject.optString("userId");
        String name = optJSONObject.optString("userName");
        String dataTypeName = optJSONObject.optString("dataTypeName");
        int status = optJSONObject.optInt("status");
        // approvalStatus stays -1 when the key is absent, which takes the no-approval path below.
        int approvalStatus = -1;
        if (optJSONObject.has("approvalStatus")) {
            approvalStatus = optJSONObject.getInt("approvalStatus");
        }

        titleFragment.setTitle(dataTypeName);

        // Tasks use the status-driven updateButtons; every other type is decided here by
        // approvalStatus, status and the AddReply extra.
        if ("任务".equals(dataTypeName)) {
            updateButtons();
        } else {
            if (hideAllButtons) {
                // 不允许审核
                linear_1.setVisibility(View.GONE);
                // 不允许回复
                relative_1.setVisibility(View.GONE);
            } else {
                // approvalStatus 1 means the user can act: status 2 or 3 hides btn_submit_1,
                // otherwise it reads "审批" and opens the approval page through ButtonClickListener.
                if (approvalStatus == 1) {
                    // 只有右边一个审批按钮
                    relative_1.setVisibility(View.VISIBLE);
                    if (status == 2 || status == 3) {
                        btn_submit_1.setVisibility(View.GONE);
                    } else {
                        btn_submit_1.setText("审批");
                        btn_submit_1.setOnClickListener(new ButtonClickListener());
                    }
                    btn_submit_2.setVisibility(View.VISIBLE);
                    btn_submit_2.setOnClickListener(new ButtonClickListener());
                    btn_submit_2.setText("评论");

                } else {

                    // 没有审核权限，看看是否有回复权限，默认有
                    if (getIntent().getBooleanExtra("AddReply", true)) {
                        // AddReply defaults to true, so replies stay allowed unless the launcher
                        // passes false.
                        linear_1.setVisibility(View.GONE);
                        btn_submit_1.setVisibility(View.GONE);
                        btn_submit_2.setVisibility(View.VISIBLE);
                        showCommentButton();
                    } else {
                        // 不允许审核
                        linear_1.setVisibility(View.GONE);
                        // 不允许回复
                        btn_submit_1.setVisibility(View.GONE);
                        btn_submit_2.setVisibility(View.GONE);
                    }
                }

            }
        }

        String result = optJSONObject.optString("statusName");
        String addTime = optJSONObject.optString("addTime");
        // A null value means no marker is stored yet, and the marker is then left alone.
        String needReadTopicTime = UserPreferences.getUserPreferences().getString(HomeUtils.workMateDataIdKey, null);
        // For type "-1", a later addTime moves the stored read marker forward; the test is a plain
        // string compare, so it relies on both times sharing one fixed-width format.
        if ("-1".equals(objectType) && needReadTopicTime != null) {
            if (addTime.compareTo(needReadTopicTime) > 0) {
                // 已查看
                HomeUtils.saveString(HomeUtils.workMateDataIdKey, addTime);
            }
        }

        optJSONObject.optString("records");
        ImageView iv_headImg = (ImageView) headView
                .findViewById(R.id.iv_headImg);
        TextView tv_date = (TextView) headView.findViewById(R.id.tv_date);
        TextView tv_userName = (TextView) headView
                .findViewById(R.id.tv_userName);

        TextView tv_tip = (TextView) headView.findViewById(R.id.tv_tip);
        TextView tv_status = (TextView) headView.findViewById(R.id.tv_status);

        ImageView iv_change_phone = (ImageView) headView
                .findViewById(R.id.iv_change_phone);

        // isChange "1" shows the phone-change icon; any other value hides it.
        if ("1".equals(optJSONObject.optString("isChange")))
            iv_change_phone.setVisibility(View.VISIBLE);
        else
            iv_change_phone.setVisibility(View.GONE);

        iv_headImg.setOnClickListener(new ContactClickListener(approval.getUserId()));

        // Type "-1" hides the tip and the status, "-2" and "1" show styled status text, "2" shows
        // the tip in place of the status, and other types hide the status.
        if ("-1".equals(objectType)) {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
        } else if ("-2".equals(objectType)) {
            tv_tip.setVisibility(View.GONE);
            applyStatusStyle(optJSONObject.optInt("status"), tv_status);
            tv_status.setText(result);
        } else if ("2"
                .equals(objectType)) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
        } else if ("1"
                .equals(objectType)) {
            applyStatusStyle(optJSONObject.optInt("status"), tv_status);
            tv_status.setText(result);
        } else {
            tv_status.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
        }

        // The tip is filled only if it ends up visible, including types whose branch leaves its
        // visibility untouched.
        if (tv_tip.getVisibility() == View.VISIBLE) {
            tv_tip.setText(dataTypeName);
        }

        // The creator id is stored as the view's tag and is also passed to ImageCacheHelper for
        // the picture.
        iv_headImg.setTag(creatorId);
        ImageCacheHelper.display(creatorId, iv_headImg);

        try {
            // If trimSeconds throws, the raw addTime is shown instead.
            tv_date.setText(DateUtils.trimSeconds(addTime));
        } catch (Exception e) {
            e.printStackTrace();
            tv_date.setText(addTime);
        }
        tv_userName.setText(name);
    }

    /**
     * 请求审批 接口的 状态:1审核中 2完成任务 3废弃任务 4拒绝 5撤销
     */
    public void submitStatus(int status) {
        String url;
        List<NameValuePair> temparams = new ArrayList<>();
        // Types "1" and "2" go to EXAMINE_DATA with the wid sent as dataIds and no status field;
        // every other type posts wid, objectId and status to UPDATE_STATUS.
        if ("1".equals(objectType) || "2".equals(objectType)) {
            url = ApiConfig.EXAMINE_DATA;
            temparams.add(new BasicNameValuePair("dataIds", approval.getWid() + ""));
            temparams.add(new BasicNameValuePair("objectId", approval.getObjectId() + ""));
        } else {
            url = ApiConfig.UPDATE_STATUS;
            temparams.add(new BasicNameValuePair("wid", approval.getWid() + ""));
            temparams.add(new BasicNameValuePair("objectId", approval.getObjectId() + ""));
            temparams.add(new BasicNameValuePair("status", status + ""));
        }

        // SubmitStatusCallback receives the activity and the submitted status.
        NetUtils.postAsync(url, temparams, new SubmitStatusCallback(this, status));

    }

    /**
     * 撤消确认弹框
     */
    public void showRevokeConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("提醒");
        builder.setMessage("确认撤消?");
        builder.setPositiveButton("取消", null);
        // Same slot arrangement as showConfirmDialog: "确定" carries DialogListener.
        builder.setNegativeButton("确定", new DialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    class ConfirmDialogListener implements DialogInterface.OnClickListener {

        // 触发确认的按钮id
        private int buttonId;

        public ConfirmDialogListener(int operationButtonId) {
            this.buttonId = operationButtonId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Example: btn_finish reading "完成" submits status 2 and sets homeReloadFlag, while
            // reading "接受" submits status 1.
            switch (buttonId) {
                case R.id.btn_submit_1:
                case R.id.btn_finish:
                case R.id.btn_submit_2:
                    // The text is read again at confirm time through findViewById, so it must
                    // still match what the prompt offered.
                    if ("完成".equals(((Button) findViewById(buttonId)).getText().toString())) {
                        submitStatus(2);
                        JYApplication.getInstance().homeReloadFlag = 1;
                    } else {
                        submitStatus(1);
                    }
                    break;
                case R.id.btn_discard:
                    btn_discard.getText().toString();
                    // Discard submits status 3 and sets homeReloadFlag, whatever the button reads.
                    submitStatus(3);
                    JYApplication.getInstance().homeReloadFlag = 1;
                    break;
            }
            // The refresh broadcast goes out after every confirm, whichever button triggered it.
            sendLocalBroadcast(new Intent("DATALIST_REFRESH"));
        }
    }

    /**
     * 回复
     */
    public void showCommentButton() {
        // updateButtons and fillHeader call this for each comment-only state.
        relative_1.setVisibility(View.VISIBLE);
        btn_submit_2.setText("评论");
        btn_submit_2.setOnClickListener(new ButtonClickListener());
    }

    /**
     * 评论
     */
    public void openReplyPage() {
        Intent intent = new Intent(getSelf(),
                AnswerActivity.class);
        // userIds and officeIds come from collectUserIds, so they stay null if it has not run.
        intent.putExtra("userIds", userIds);
        intent.putExtra("officeIds", officeIds);
        intent.putExtra("objectId", objectType);
        intent.putExtra("dataId", dataId + "");

        // Request code 1 is matched in onActivityResult, which reloads the replies when
        // AnswerActivity returns RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /**
     * 审核按钮
     */
    public void openApprovalPage() {
        Intent intent = new Intent(
                getSelf(), AnswerActivity.class);
        intent.putExtra("userIds", userIds);
        intent.putExtra("officeIds", officeIds);
        // Marks AnswerActivity as an approval rather than a plain reply. It uses approval's flow step id
        // instead of the id from the intent.
        intent.putExtra("input.approval", true);
        // nextUserId and the flow step id come from approval, so approval must be set.
        intent.putExtra("nextUserId", approval.getNextNodeUsers());
        intent.putExtra("objectId", objectType + "");
        intent.putExtra("dataId", approval.getFlowProceId() + "");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes back from AnswerActivity for both replies and approvals.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                adapter.loadReplies(true, objectType, dataId);
                // Marks this activity's own result as OK for whoever started it.
                setResult(RESULT_OK);
                if (data == null)
                    data = new Intent();

                data.putExtra("isPreviousUpdate", true);
            }
        } else if (requestCode == 100) {
            if (data != null) {
                ArrayList<Contact> contactList = (ArrayList<Contact>) data
                        .getSerializableExtra("selectContacts");
                // Example: aliases a, b and c are joined into "a,b,c"; a null or empty selection
                // forwards nothing.
                if (contactList != null && contactList.size() != 0) {
                    StringBuffer contactIds = new StringBuffer();

                    for (int i = 0; i < contactList.size(); i++) {
                        contactIds.append(contactList.get(i).getAlias());

                        if (i != contactList.size() - 1) {
                            contactIds.append(",");
                        }
                    }
                    forwardToUsers(contactIds.toString());
                }
            }
        }
    }

    class ReplyItemClickListener implements
            AdapterView.OnItemClickListener {

        final WorkDetailActivity detailActivity = WorkDetailActivity.this;

        /**
         * 点击记录回复
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Taps on header rows are ignored; below them, position minus the header count indexes
            // records, so with one header position 1 gives records.get(0).
            if (position < lv_record.getHeaderViewsCount()) {
                return;
            }
            final CustomerRecord customerRecord = records.get(position
                    - lv_record.getHeaderViewsCount());

            // No menu opens for records with an empty title, for taps while hideAllButtons is set,
            // or for the current user's own records.
            if (TextUtils.isEmpty(customerRecord.getTitle()))
                return;

            if (hideAllButtons) {
                return;
            }

            String currentUserId = UserPreferences.getUserInfo()
                    .getUserId();

            if (customerRecord.getTitle().equals(currentUserId)) {
                return;
            }

            // The menu offers "回复" and "复制", and WorkDetailMenuClickListener handles the choice
            // for this record.
            CommonUtils.buildListDialog(getSelf(), customerRecord.getPhone(), new String[]{"回复", "复制"}, new WorkDetailMenuClickListener(this, customerRecord)).show();
        }

    }

    class ContactClickListener implements View.OnClickListener {

        private String userId;

        public ContactClickListener(String userId) {
            this.userId = userId;
        }

        /**
         * 跳转到通讯录显示
         */
        @Override
        public void onClick(View v) {
            // Opens the contact detail for the id given at construction, which fillHeader supplies
            // as approval's user id.
            Intent intent = new Intent(getSelf(), ContactsDetailsActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
        }
    }

}
