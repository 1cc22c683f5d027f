/*
 * Shows one schedule entry as a header (creator, content, execution time, repeat rule, end time,
 * reminder, related record, participants) above a paged list of replies. onCreate sets up the
 * title menu and the list, then initHeader inflates the header and calls loadReplies(true), which
 * posts the schedule id with the page number and size. parseReplies turns a reply page into
 * records, showReplies hands them to the adapter, and bindScheduleHeader fills the header from the
 * schedule JSON. Edits to time, repeat, end time and reminder go through picker dialogs or child
 * activities, and their results are sent as JSON through submitSchedule. Fields such as dataId,
 * userId, repeatType, repeatNum, endTime and multiAheadTime carry the current values between these
 * steps.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.AnswerActivity;
import com.obnefen.zhcrm.module.work.main.TaskUserActivity;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.module.work.main.adapter.ReplyListAdapter;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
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
 * 日程详情页
 */
public class ScheduleDetailActivity extends JYActivity {
    /**
     * Reply button; it gets the no-argument ActionClickListener, whose switch on the view id opens
     * the reply screen.
     */
    @InjectView(id = R.id.in_dynamic_btn)
    private Button in_dynamic_btn;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    private TitleFragment_Login titleFragment;
    private CustomerRecord currentItem;
    /**
     * Reply records shown by the adapter; created in onCreate before initListView builds the
     * adapter, replaced by showReplies, and extended in place by parseReplies when loading more.
     */
    private ArrayList<CustomerRecord> replyItems;
    private ReplyListAdapter replyAdapter;
    LinearLayout headerView;
    PopupWindow popupWindow;
    private String[] repeatTypeNames = null;
    /**
     * Schedule id from the DATA_ID intent extra; sent with every reply-list, update and content
     * request.
     */
    String dataId = "";
    // 删除日程选项
    String[] deleteOptions = new String[] { "删除" };
    /**
     * Indexed by repeatType - 1, so repeat types 1 to 4 map to day, week, month and year.
     */
    private String[] repeatTypeLabels = { "天", "周", "月", "年" };
    DateTimePickerDialog dateDialog;
    String objectId;
    /**
     * Creator id taken from the schedule JSON; isEditable compares it with the logged-in user.
     */
    private String userId = "";
    /**
     * Comma-separated participant ids; passed to the reply screen and split in
     * openJoinPersonActivity.
     */
    String recvUserIds;
    private String content = "";
    // 分页属性
    int totalPages;
    // 日程提醒提醒
    String multiAheadTime;
    private String multiAheadTimeNames;
    String remindTime = "";
    /**
     * Date part (first 10 characters) of the end time, or empty when the schedule never ends.
     */
    String endTime = "";
    private int pageSize = 20;
    /**
     * Page to request next; reset to 1 on every refresh.
     */
    int pageNum = 1;

    /**
     * Each binding of the header appends recvUserIds to this builder.
     */
    private StringBuilder joinPersonIdsBuilder = new StringBuilder();
    
    private StringBuilder contentBuilder = new StringBuilder();

    private TextView remindTimeView; // 时间
    private TextView repeatTypeView; // 重复
    private TextView endTimeView; // 结束时间
    private TextView alarmTimeView; // 提醒
    private TextView aboutObjectView; // 关联业务
    private TextView joinPersonView; // 参与人
    private LinearLayout itemTimeLayout; // 执行时间Layout
    private LinearLayout repeatTypeLayout; // 重复Layout
    private LinearLayout alarmTimeLayout; // 提醒Layout
    private LinearLayout endTimeLayout; // 结束时间Layout
    private LinearLayout aboutObjectLayout; // 相关业务Layout
    private LinearLayout joinPersonLayout; // 参与人Layout
    private View divider;

    /**
     * -1 means the schedule does not repeat; 1 to 4 index repeatTypeLabels.
     */
    int repeatType = -1;
    private int repeatNum;

    Handler refreshHandler = new ScheduleRefreshHandler(this);

    /**
     * Copies each element of "rows" into a CustomerRecord through its generic setters (userName
     * into remark, userId into title, memo into phone, and so on). For a load-more call the new
     * records are appended to replyItems and that same list is returned. If "rows" is missing, the
     * result is an empty list on refresh, or the unchanged existing list on load-more. Returns
     * null on a JSONException.
     */
    ArrayList<CustomerRecord> parseReplies(JSONObject responseJSONObject, boolean refresh) {
        ArrayList<CustomerRecord> replyItemList = new ArrayList<CustomerRecord>();
        JSONArray replyJSONArray;
        JSONObject replyJSONObject;
        try {
            replyJSONArray = responseJSONObject.optJSONArray("rows");

            if (replyJSONArray != null) {
                for (int i = 0; i < replyJSONArray.length(); ++i) {
                    replyJSONObject = replyJSONArray.getJSONObject(i);
                    // The currentItem field is overwritten for each row, so after the loop it
                    // holds the last reply parsed.
                    currentItem = new CustomerRecord();

                    currentItem.setType(replyJSONObject.optInt("id"));
                    currentItem.setCompany(replyJSONObject.optString("position"));
                    currentItem.setRemark(replyJSONObject.optString("userName"));
                    // Title holds the replier's user id; ItemClickListener compares it with the
                    // current user to decide whether to offer a reply.
                    currentItem.setTitle(replyJSONObject.optString("userId"));
                    currentItem.setDepartment(replyJSONObject.optString("replyTo"));
                    currentItem.setJob(replyJSONObject.optString("replyToName"));
                    currentItem.setPhone(replyJSONObject.optString("memo"));
                    currentItem.setCount(replyJSONObject.optInt("Wid"));
                    currentItem.setLevel(replyJSONObject.optInt("status"));
                    currentItem.setEmail(replyJSONObject.optString("addTime"));
                    currentItem.setName(replyJSONObject.optString("office"));

                    replyItemList.add(currentItem);
                }
            }
            // 加载更多时追加到已有列表
            if (refresh == false) {
                replyItems.addAll(replyItemList);
                replyItemList = replyItems;
            }

            return replyItemList;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Takes the given list as the new replyItems. An empty list marks the last page and gets one
     * blank record, so the adapter still has one row to show.
     */
    void showReplies(ArrayList<CustomerRecord> replies, boolean refresh) {
        replyItems = replies;
        if (replyItems.size() == 0) {
            lv_record.setLastLoading(true);
            replyItems.add(new CustomerRecord());
        }
        replyAdapter.setReplies(replyItems);
        lv_record.setUpdateTime();
        lv_record.setLoading(2);
    }

    /**
     * 异步请求列表
     * 
     * @param refresh 是否从第一页重新加载
     */
    void loadReplies(boolean refresh) {
        // Refresh starts again from page 1 and scrolls to the top. Load-more stops without a
        // request once pageNum passes totalPages, for example pageNum 4 with totalPages 3, and it
        // also turns off bottom refresh.
        if (refresh) {
            lv_record.setDefalutHeadRefresh();
            pageNum = 1;
            lv_record.setSelection(0);
        } else if (pageNum > totalPages) {
            lv_record.setLastLoading(true);
            lv_record.setLoading(2);
            lv_record.setBottomRefresh(false);
            return;
        }



        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("dataId", dataId));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));

        // The refresh flag travels with the callback so the response can replace the list or
        // extend it.
        NetUtils.postAsync(ApiConfig.SCHEDULE_REPLY_LIST, params, new RecordListCallback(this,refresh));
    }

    /**
     * Binds the header views from the schedule JSON and decides which rows accept taps. getString
     * throws when multiAheadTime, multiAheadTimeNames, objName or objDataName is missing. The
     * catch-all then stops binding at that point, so later views and listeners stay unset.
     */
    void bindScheduleHeader(JSONObject scheduleJSONObject, LinearLayout headerView) {
        try {
            // 参数封装
            userId = scheduleJSONObject.optString("userId");
            String userName = scheduleJSONObject.optString("userName");
            String addTimeStr = scheduleJSONObject.optString("addTimeStr");
            scheduleJSONObject.optString("headImgKey");
            content = scheduleJSONObject.optString("content");

            multiAheadTime = scheduleJSONObject.getString("multiAheadTime");

            multiAheadTimeNames = scheduleJSONObject.getString("multiAheadTimeNames");

            // 控件赋值
            ImageView headImgView = (ImageView) headerView.findViewById(R.id.iv_headImg);
            TextView userNameView = (TextView) headerView.findViewById(R.id.tv_userName);
            TextView addTimeStrView = (TextView) headerView.findViewById(R.id.tv_date);
            TextView contentView = (TextView) headerView.findViewById(R.id.tv_content);

            headImgView.setTag(userId);
            headImgView.setOnClickListener(new UserClickListener(userId));
            // 加载头像
            ImageCacheHelper.display(userId, headImgView);
            // 加载数据
            userNameView.setText(userName);
            addTimeStrView.setText(addTimeStr);
            contentView.setText(content);

            // Only the creator keeps the title bar's menu button.
            if (!getJYApplication().userInfo.getUserId().equals(userId)) {
                titleFragment.getHelpButton().setVisibility(View.GONE);
            }

            remindTimeView = (TextView) headerView.findViewById(R.id.tv_action_name);
            repeatTypeView = (TextView) headerView.findViewById(R.id.tv_select_repeat_type);
            endTimeView = (TextView) headerView.findViewById(R.id.tv_select_end_time);
            alarmTimeView = (TextView) headerView.findViewById(R.id.tv_select_alerm_time);
            aboutObjectView = (TextView) headerView.findViewById(R.id.tv_select_about_yw);
            joinPersonView = (TextView) headerView.findViewById(R.id.tv_select_join_person);

            divider = headerView.findViewById(R.id.line);

            itemTimeLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_time);
            repeatTypeLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_repeat_type);

            endTimeLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_end_time);
            alarmTimeLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_alerm_time);
            aboutObjectLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_about_yw);
            joinPersonLayout = (LinearLayout) headerView.findViewById(R.id.layout_item_join_person);

            // 重复周期
            repeatType = scheduleJSONObject.optInt("repeatType");
            String str = "永不结束";

            if (repeatType == -1) {
                repeatTypeView.setText("不重复");
                endTimeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                repeatNum = scheduleJSONObject.optInt("repeatNum");
                // Example: repeatNum 1 with type 3 gives "每月重复", and repeatNum 2 with type 1 gives
                // "每2天重复".
                repeatTypeView.setText("每" + (repeatNum == 1 ? "" : repeatNum) + repeatTypeLabels[repeatType - 1] + "重复");
                endTimeLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // 结束时间为1900-01-01表示永不结束
                String endTimeStr = scheduleJSONObject.optString("endTime");
                // Only end times longer than 10 characters are used, cut to their date part. The
                // sentinel 1900-01-01 is shown as never ending and clears endTime. A shorter value
                // leaves the "永不结束" label and the previous endTime.
                if (endTimeStr != null && !endTimeStr.equals("") && endTimeStr.length() > 10) {
                    endTime = endTimeStr.substring(0, 10);
                    str = endTimeStr.substring(0, 10);
                    if (str.equals("1900-01-01")) {
                        str = "永不结束";
                        endTime = "";
                    }
                }
                endTimeView.setText(str);
            }

            remindTime = scheduleJSONObject.optString("remindTime");
            remindTimeView.setText(remindTime);

            // 设置提醒
            if (multiAheadTimeNames != null && !multiAheadTimeNames.equals("")
                    && !multiAheadTimeNames.equals("null")) {
                alarmTimeView.setText(multiAheadTimeNames);
            } else {
                alarmTimeView.setText("");
            }

            // 相关业务
            String dataId = scheduleJSONObject.optString("dataId");
            objectId = scheduleJSONObject.optString("objectId");

            // A linked record needs both names present and not the text "null". The row then opens
            // that record using objectId and its own dataId.
            if (scheduleJSONObject.getString("objName") != null
                    && scheduleJSONObject.getString("objDataName") != null
                    && !scheduleJSONObject.getString("objName").equals("null")
                    && !scheduleJSONObject.getString("objDataName").equals("null")) {
                String tem = scheduleJSONObject.optString("objName") + ":"
                        + scheduleJSONObject.optString("objDataName");
                aboutObjectView.setText(tem);
                aboutObjectLayout.setOnClickListener(new ActionClickListener(objectId, dataId, null));
            } else {
                // Without a linked record, the row loses its arrow drawable and is not clickable.
                aboutObjectView.setText(R.string.no_about_object);
                aboutObjectView.setCompoundDrawables(null, null, null, null);
                aboutObjectLayout.setClickable(false);
            }

            // 设置参与人
            joinPersonView.setText(scheduleJSONObject.optString("recvUsers"));
            recvUserIds = scheduleJSONObject.optString("recvUserIds");
            joinPersonIdsBuilder.append(recvUserIds);

            // isEditable must run after the view fields above are assigned, because for
            // non-creators it disables those rows and strips their arrows. Only the creator gets
            // edit listeners.
            if (isEditable()) {
                endTimeLayout.setOnClickListener(new ActionClickListener(str, "", endTimeView));
                itemTimeLayout.setOnClickListener(new ActionClickListener(null, null, remindTimeView));
                repeatTypeLayout.setOnClickListener(new ActionClickListener(null, null, repeatTypeView));
                alarmTimeLayout.setOnClickListener(new ActionClickListener(multiAheadTime, null, alarmTimeView));
            }
            // The participant row opens for every user; its case in ActionClickListener ignores
            // the stored values.
            joinPersonLayout.setOnClickListener(new ActionClickListener(userId, "", null));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化Header
     */
    private void initHeader() {
        // The header occupies the list's first position(s), which is why item clicks subtract
        // getHeaderViewsCount.
        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.schedule_detail_item_layout, null);
        lv_record.addHeaderView(headerView);
        repeatTypeNames = getResources().getStringArray(R.array.array_repeat_type);
        // 异步
        loadReplies(true);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // RecordListScrollListener receives the pull-down refresh and pull-up load events. The
        // adapter wraps the replyItems list created in onCreate.
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);

        lv_record.setOnItemClickListener(new ItemClickListener());
        // 下拉刷新，上拉加载监听
        lv_record.setListviewListener(new RecordListScrollListener(this));

        replyAdapter = new ReplyListAdapter(this, replyItems, null);
        lv_record.setAdapter(replyAdapter);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        final ScheduleDetailActivity activity = ScheduleDetailActivity.this;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Offers a reply dialog only for a reply that has a user id different from the current
            // user's. The dialog is titled with the replier's name.
            final CustomerRecord item = replyItems.get(position - lv_record.getHeaderViewsCount());
            if (!TextUtils.isEmpty(item.getTitle())) {
                String userId = UserPreferences.getUserInfo().getUserId();
                if (!item.getTitle().equals(userId)) {
                    CommonUtils.buildListDialog(getSelf(), item.getRemark(),
                            new String[] { "回复" }, new AnswerDialogClickListener(this, item)).show();
                }
            }
        }

    }

    /**
     * 相关操作点击事件
     * 
     */
    class ActionClickListener implements View.OnClickListener {

        /**
         * One listener serves the reply button and every header row; the clicked view's id selects
         * the action. value and extra carry per-row data: objectId and the record id for the
         * related record, and the current multiAheadTime for the reminder. The no-argument
         * constructor leaves both null.
         */
        final ScheduleDetailActivity activity = ScheduleDetailActivity.this;

        TextView textView;
        private String value;
        private String extra;

        public ActionClickListener() {

        }

        public ActionClickListener(String value, String extra, TextView textView) {
            this.value = value;
            this.extra = extra;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            int v_id = v.getId();

            // Empty object handed to the date-dialog listeners, which fill it for the update.
            JSONObject jo = new JSONObject();

            switch (v_id) {
                case R.id.layout_item_time :
                    if (isEditable()) {
                        dateDialog = new DateTimePickerDialog(getSelf(), remindTime, 0);
                        dateDialog.showDateDialog();
                        dateDialog.setTitle("执行时间");
                        dateDialog.setPositiveListener(new RemindTimeClickListener(this, jo));
                    }

                    break;

                case R.id.layout_item_repeat_type :
                    if (isEditable()) {
                        Intent intent = new Intent(ScheduleDetailActivity.this, RepeatOptionActivity.class);
                        intent.putExtra("REPEAT_TYPE", repeatType);
                        intent.putExtra("REPEAT_NUM", repeatNum);
                        // Request code 2 is handled in onActivityResult as the repeat-option
                        // result.
                        startActivityForResult(intent, 2);
                    }

                    break;

                case R.id.layout_item_end_time :
                    if (isEditable()) {
                        // 结束时间
                        dateDialog = new DateTimePickerDialog(getSelf(), endTime, 1);
                        dateDialog.showDateDialog();
                        dateDialog.setTitle("结束时间");
                        dateDialog.setPositiveListener(new EndTimeClickListener(this, jo));
                    }

                    break;

                // openReplyScreen opens the reply screen with request code 1,
                // and a successful result reloads the replies.
                case R.id.in_dynamic_btn :
                    openReplyScreen();
                    break;

                case R.id.layout_item_alerm_time :
                    if (isEditable()) {
                        Intent intent = new Intent(ScheduleDetailActivity.this, RemindTimeActivity.class);
                        intent.putExtra("ALERMTIMEVALUE", value);
                        // Request code 0 is handled in onActivityResult as the reminder result.
                        startActivityForResult(intent, 0);
                    }

                    break;

                case R.id.layout_item_about_yw :
                    Intent intent;

                    // Object ids -2, 1, 2 and -3 open WorkDetailActivity with its own extra keys;
                    // any other id opens the generic object detail screen.
                    if (!TextUtils.isEmpty(value) && value.equals("-2") || value.equals("1") || value.equals("2")
                            || value.equals("-3")) {
                        intent = new Intent(getSelf(), WorkDetailActivity.class);
                        intent.putExtra("INTENT_GETOBJECT_ID", value);
                        intent.putExtra("INTENT_DATAID", extra);
                        startActivity(intent);
                    } else {

                        intent = new Intent(getSelf(), CommentObjectDetailActivity.class);
                        intent.putExtra("objectId", value);
                        intent.putExtra("dataId", extra);
                        startActivity(intent);
                    }
                    break;

                case R.id.layout_item_join_person :
                    openJoinPersonActivity();
                    break;
            }

        }

    }
    
    
    /**
     * Opens the contact detail of the given user; it is attached to the header avatar with the
     * creator's id.
     */
    class UserClickListener implements View.OnClickListener {

        private String userId;

        public UserClickListener(String userId) {
            super();
            this.userId = userId;
        }
        @Override
        public void onClick(View v) {
            Intent intent =new  Intent( getSelf(), ContactsDetailsActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);
        }
        
    }

    /**
     * 是否有编辑权限
     * 
     * @return 当前用户是日程创建人时为true
     */
     final boolean isEditable() {
        // Returns true only when the logged-in user's id equals the creator's userId. Otherwise it
        // also makes the four editable rows unclickable and removes their arrows. Repeated calls
        // just reapply this.
        boolean hasEdit = true;

        // 编辑权限
        if (!getJYApplication().userInfo.getUserId().equals(userId)) {
            endTimeLayout.setClickable(false);
            alarmTimeLayout.setClickable(false);
            repeatTypeLayout.setClickable(false);
            itemTimeLayout.setClickable(false);
            alarmTimeView.setCompoundDrawables(null, null, null, null);
            endTimeView.setCompoundDrawables(null, null, null, null);
            repeatTypeView.setCompoundDrawables(null, null, null, null);
            remindTimeView.setCompoundDrawables(null, null, null, null);
            hasEdit = false;
        }

        return hasEdit;
    }

    /**
     * Posts the schedule id with the current content text; the response goes to
     * DeleteScheduleCallback.
     */
    final void saveContent() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("dataId", dataId));
        params.add(new BasicNameValuePair("scheduleContent", content));

        NetUtils.postAsync(ApiConfig.SCHEDULE_CONTENT, params, new DeleteScheduleCallback(this));

    }

    // 显示确认对话框
    public void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());

        builder.setTitle(title);
        builder.setMessage(message);
        // The positive slot holds "取消" with no action, and the negative slot "确定" runs
        // ConfirmDeleteClickListener, so confirming sits on the negative button.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("确定", new ConfirmDeleteClickListener(this));
        builder.create().show();
    }

     public void openReplyScreen() {
        Intent intent = new Intent(getSelf(), AnswerActivity.class);
        intent.putExtra("userIds", recvUserIds);
        intent.putExtra("isScheduleAnswer", true);
        intent.putExtra("officeIds", "");
        intent.putExtra("objectId", "-6");
        intent.putExtra("dataId", dataId);
        startActivityForResult(intent, 1);
    }

   public void openJoinPersonActivity() {
        Intent intent = new Intent(this, TaskUserActivity.class);
        // Example: "a,b" becomes ["a","b"], and an empty string becomes one empty element.
        String[] userIds = recvUserIds.split(",");
        intent.putExtra("INPUT_TYPE", 11);
        intent.putExtra("userIds", userIds);
        intent.putExtra("officeIds", "");
        intent.putExtra("input.TitleName", "参与人");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject jo = new JSONObject();
        // Reminder result: store the new code and label, show the label, then send a full update
        // with time, end date and repeat rule.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                multiAheadTime = data.getStringExtra("SELECT_VALUE");
                multiAheadTimeNames = data.getStringExtra("SELECT_NAME");
                alarmTimeView.setText(multiAheadTimeNames);
                try {
                    jo.put("id", dataId);
                    jo.put("multiAheadTime", multiAheadTime);
                    jo.put("remindTime", remindTime);
                    // An empty end date is sent as the 1900-01-01 never-ending sentinel, and
                    // endTime keeps that value afterwards.
                    if (TextUtils.isEmpty(endTime)) {
                        endTime = "1900-01-01";
                    }

                    jo.put("endTimeStr", endTime);
                    jo.put("repeatType", repeatType);
                    jo.put("repeatNum", repeatNum);
                    if (multiAheadTime.equals("-1")) {
                        jo.put("isRemind", -1);
                    } else {
                        jo.put("isRemind", 1);
                    }

                    submitSchedule(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A successful reply reloads the replies from page 1.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                loadReplies(true);
            }
            //重复选项
            else if(requestCode == 2 && resultCode == RESULT_OK) {
                // Repeat result: -1 hides the end-time row. The update sent then carries only the
                // id, repeatType and repeatNum.
                repeatType = data.getIntExtra("repeatType", -1);
                repeatNum = data.getIntExtra("repeatNum", -1);
                repeatTypeView.setText(data.getStringExtra("repeatStr"));
                if (repeatType == -1) {
                    endTimeLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    endTimeLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                
                
                try {
                    jo.put("id", dataId); 
                    jo.put("repeatType", repeatType);
                    jo.put("repeatNum", repeatNum);
                    
                    submitSchedule(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    }

    /**
     * 提交更新的日程
     * 
     * @param jo
     *            日程Json对象
     */
    void submitSchedule(JSONObject jo) {
        // The whole JSON object goes to the server as one formData parameter.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("formData", jo.toString()));
        NetUtils.postAsync(ApiConfig.SCHEDULE_UPDATE, params, new UpdateScheduleCallback(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. titleFragment must exist before bindScheduleHeader can hide its
        // button. replyItems must exist before initListView builds the adapter. dataId must be
        // read before initHeader starts the first request.
        setContentView(R.layout.activity_schedule_detail);

        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitleResource(R.string.schedule_detail_title);

        replyItems = new ArrayList<>();
        titleFragment.setHelpButton(R.drawable.icon_more_selector,new ScheduleMenuClickListener(this));
        // 获取传输数据
        dataId = getIntent().getStringExtra("DATA_ID");

        in_dynamic_btn.setOnClickListener(new ActionClickListener());

        initListView();
        initHeader();
    }

}
