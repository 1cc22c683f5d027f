/*
 * Shows one workflow process. onCreate reads workflowProcessId from the intent, sets up the record
 * list and posts to WORKFLOW_PROCESS_DETAIL, whose reply goes to DetailNetCallback. The fields
 * records, currentTask, statusText and processName are shared by the header, the click handlers
 * and the adapter. The header takes the initiator and start time from the last record.
 * getCurrentItem takes the current item from the first record, or from the second when the first
 * carries the isOnlyDefindItem marker. The operation button offers different actions by status.
 * Reloads come from pull-to-refresh, the refresh broadcast and an OK result from
 * CurrentStepActivity.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkProcessDetailActictivity extends JYActivity {

    @InjectView(id = R.id.ll_operation)
    private LinearLayout ll_operation;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    @InjectMultiViews(ids = {R.id.tv_flowPic, R.id.tv_comment}, fields = {"tv_flowPic", "tv_comment"}, index = 1)
    private TextView tv_flowPic;
    @InjectMultiViews(ids = {R.id.tv_flowPic, R.id.tv_comment}, fields = {"tv_flowPic", "tv_comment"}, index = 1)
    TextView tv_comment;

    private View headerView;
    CommonAdapter<JSONObject> adapter;

    /**
     * Request code for CurrentStepActivity; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private final int requestCode = 100;

    /**
     * Serialized into the CurrentStepActivity intent, and its isFirstTask decides whether the
     * action dialog offers reject; it must be non-null whenever records is non-empty.
     */
    JSONObject currentTask;
    /**
     * Text for the header's status line, written into tv_status by fillHeader.
     */
    String statusText;

    /**
     * This same list instance is given to the adapter in initListView, so replacing the field
     * instead of changing its contents would leave the list view showing the old list.
     */
    ArrayList<JSONObject> records = new ArrayList<JSONObject>();
    String workflowProcessId;
    String processName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_process_detail_actictivity);
        TitleFragment_Login fragment_login = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        fragment_login.setTitle("工作流");
        tv_flowPic.setOnClickListener(new OperationClickListener());
        ll_operation.setOnClickListener(new OperationClickListener());
        tv_comment.setOnClickListener(new OperationClickListener());
        // Must be set before loadDetail runs; a missing extra is sent as the text "null" because
        // of the string concatenation in loadDetail.
        workflowProcessId = getIntent().getStringExtra("workflowProcessId");
        initListView();
        loadDetail();
    }

    /**
     * Inflates and adds the header only on the first call and reuses it on later reloads, so
     * addHeaderView runs once. Each call rewrites the texts and installs a fresh
     * HeaderToggleListener with the arrow pointing down, which returns the header to its collapsed
     * state. records must be non-empty, because the last record supplies the initiator and start
     * time.
     */
    void fillHeader(final JSONObject data) {
        if (headerView == null) {
            headerView = LayoutInflater.from(getSelf()).inflate(R.layout.work_process_detail_head, null);
            lv_record.addHeaderView(headerView);
        }
        ((TextView) headerView.findViewById(R.id.tv_title)).setText(data.optString("workflowName"));
        ((TextView) headerView.findViewById(R.id.tv_status)).setText(statusText);
        TextView tv_head_content = (TextView) headerView.findViewById(R.id.tv_head_content);
        tv_head_content.setText("流程发起人：" + records.get(records.size() - 1).optString("currentUserName") + "\n流程开始: " + records.get(records.size() - 1).optString("createTime"));
        ImageButton ib_more = ((ImageButton) headerView.findViewById(R.id.ib_more));
        ib_more.setOnClickListener(new HeaderToggleListener(data.optString("businessObjectName"), tv_head_content));
        ib_more.setImageResource(R.drawable.icon_workflow_down);
    }

    /**
     * Toggles the header between the short text and an expanded text. Expanding appends the
     * business type and, unless the current item's status is 4, the current step and its start
     * time. Collapsing rebuilds the short text from the last record instead of trimming the
     * appended lines. The expanded flag lives per listener, so each fillHeader call starts it
     * collapsed again.
     */
    class HeaderToggleListener implements View.OnClickListener {

        private boolean expanded = false;
        private String businessType;
        private TextView headText;

        public HeaderToggleListener(String businessType, TextView t) {
            this.businessType = businessType;
            this.headText = t;
        }

        @Override
        public void onClick(View v) {
            if (expanded) {
                ((ImageButton) v).setImageResource(R.drawable.icon_workflow_down);
                expanded = false;
                headText.setText("流程发起人：" + records.get(records.size() - 1).optString("currentUserName") + "\n流程开始: " + records.get(records.size() - 1).optString("createTime"));
            } else {
                ((ImageButton) v).setImageResource(R.drawable.icon_workflow_up);
                expanded = true;
                headText.append("\n业务类型: " + businessType);
                // 4 is the status getStatusText labels as ended, so no current step is listed for
                // it.
                if (getCurrentItem().optInt("status") != 4) {
                    headText.append("\n当前步骤: " + records.get(records.size() - 1).optString("currentTaskName"));
                    headText.append("\n开始时间: " + records.get(records.size() - 1).optString("createTime"));
                }
            }
        }

    }

    /**
     * Head refresh is on and bottom paging off at first; RecordListviewListener handles both
     * gestures and turns on the loading state at the list end.
     */
    private void initListView() {
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(false);
        lv_record.setDivider(null);
        lv_record.setOnItemClickListener(new ItemClickListener());
        RecordListviewListener listviewListener = new RecordListviewListener(this);
        lv_record.setListviewListener(listviewListener);
        adapter = new WorkProcessRecordAdapter(WorkProcessDetailActictivity.this, getSelf(), records, R.layout.activity_workprocessdetail_item);
        lv_record.setAdapter(adapter);
    }

    /**
     * Package-private so RecordListviewListener can call it; it is also run from onCreate, the
     * refresh broadcast and onActivityResult, and each reply goes to a new DetailNetCallback.
     */
    final void loadDetail() {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("workflowProcessId", "" + workflowProcessId));
        NetUtils.postAsync(ApiConfig.WORKFLOW_PROCESS_DETAIL, headers, new DetailNetCallback(this));
    }

    // Fills the layout with the form fields; when flag is set, stops after five rows. Returns the number of rows counted.
    public int addItemViews(LinearLayout linearlayout, ArrayList<JSONObject> items, boolean flag) {
        // j counts rows added: each section title, each sub-row and each plain line count as one.
        // With flag set, an item is skipped when j is exactly 5, and the per-field loop of the
        // second section branch also stops at 5. Sub-rows built from subObjectValue are not
        // checked against that cap.
        int j = 0;
        linearlayout.removeAllViews();
        int i = 0;
        // Ends only through the return once i passes the last item; i also advances past items
        // skipped by the cap.
        do {
            if (i >= items.size()) {
                return j;
            }
            if (j != 5 || !flag) {
                View view = LayoutInflater.from(getSelf()).inflate(R.layout.activity_workflow_item_text, null);
                LinearLayout linearlayout1 = (LinearLayout) view.findViewById(R.id.ll_topLinearLayout);
                LinearLayout linearlayout2 = (LinearLayout) view.findViewById(R.id.ll_subViewShow);
                TextView textview = (TextView) view.findViewById(R.id.tv_style);
                TextView textview1 = (TextView) view.findViewById(R.id.tv_chooseTitle);
                JSONObject detailitem = items.get(i);
                // Section items are isForms 1 or 2, or isForms 0 with a non-empty subFormsValue,
                // and they render as a titled block of sub-rows. Every other item becomes one
                // label:value line in the else branch.
                if (detailitem.optInt("isForms") == 1 || detailitem.optInt("isForms") == 2
                        || (detailitem.optInt("isForms") == 0 && detailitem.optJSONArray("subFormsValue") != null && detailitem.optJSONArray("subFormsValue").length() > 0)) {
                    textview1.setText(detailitem.optString("filedLableName"));
                    linearlayout1.setVisibility(View.VISIBLE);
                    JSONArray subforms = detailitem.optJSONArray("subFormsValue");
                    JSONArray subforms_content = detailitem.optJSONArray("subObjectValue");
                    // The section title itself counts as one row toward the cap.
                    j++;
                    // Each content object is crossed with every field definition, giving one
                    // sub-row per non-empty value; for example, 2 content rows and 3 fields with
                    // all values present add 6 sub-rows, and j grows by 6.
                    if (subforms_content != null && subforms_content.length() > 0) {
                        for (int h = 0; h < subforms_content.length(); h++) {
                            JSONObject content = subforms_content.optJSONObject(h);
                            if (subforms != null && subforms.length() > 0) {
                                for (int t = 0; t < subforms.length(); t++) {
                                    JSONObject sublforms_item = subforms.optJSONObject(t);
                                    String filedType = sublforms_item.optString("filedType");
                                    String filedName = sublforms_item.optString("filedName");

                                    String value = content.optString(filedName);
                                    if (content != null && !TextUtils.isEmpty(value)) {
                                        View view_subview = LayoutInflater.from(getSelf()).inflate(R.layout.activity_workflow_item_sub_textview, null);
                                        TextView subview = (TextView) view_subview.findViewById(R.id.tv_sub_content);
                                        TextView subTitle = (TextView) view_subview.findViewById(R.id.tv_chooseTitle);
                                        if (t == 0) {
                                            subTitle.setVisibility(View.GONE);
                                            subTitle.setText(sublforms_item.optString("filedLableName"));
                                        } else {
                                            subTitle.setVisibility(View.GONE);
                                        }
                                        JSONArray optionlist = sublforms_item.optJSONArray("optionList");
                                        // Stored keys are mapped to display values. A checkbox
                                        // value is a comma-separated key list, so value "a,c" with
                                        // options a→X, b→Y, c→Z shows "X,Z". Other types compare
                                        // the whole value with each key.
                                        if (optionlist != null && optionlist.length() > 0) {
                                            StringBuilder sbV = new StringBuilder();
                                            for (int f = 0; f < optionlist.length(); f++) {
                                                JSONObject optionObject = optionlist.optJSONObject(f);
                                                String valueKey = optionObject.optString("key");
                                                if (!TextUtils.isEmpty(valueKey)) {
                                                    if ("FiledCheckBox".equals(filedType)) {
                                                        for (String s : value.split(",")) {
                                                            if (s.equals(valueKey)) {
                                                                sbV.append(optionObject.optString("value"));
                                                                sbV.append(",");
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (valueKey.equals(value)) {
                                                            sbV.append(optionObject.optString("value"));
                                                            sbV.append(",");
                                                        }
                                                    }

                                                }
                                            }
                                            if (!TextUtils.isEmpty(sbV.toString())) {
                                                // Removes the trailing comma; if no key matched, sbV
                                                // stays empty and the sub-row is still added, with
                                                // no text.
                                                subview.setText(sublforms_item.optString("filedLableName") + ":" + sbV.delete(sbV.length() - 1, sbV.length()));
                                            }
                                        } else {
                                            subview.setText(sublforms_item.optString("filedLableName") + ":" + value);
                                        }
                                        linearlayout2.addView(view_subview);
                                        j++;
                                    }
                                }
                            }
                        }
                    } else {
                        // Without content rows, each field definition is its own sub-row and reads
                        // its value from the definition itself; here the cap is checked before
                        // each field.
                        if (subforms != null) {
                            for (int k = 0; k < subforms.length(); k++) {
                                if (j == 5 && flag) {
                                    break;
                                }
                                View view_subview = LayoutInflater.from(getSelf()).inflate(R.layout.activity_workflow_item_sub_textview, null);
                                TextView subview = (TextView) view_subview.findViewById(R.id.tv_sub_content);
                                JSONObject subforms_item = subforms.optJSONObject(k);
                                // intentToSubView 1 shows the label as an underlined blue link
                                // that opens the sub-form through SubFormClickListener, and it is
                                // added whether or not the field has a value.
                                if (subforms_item.optInt("intentToSubView") == 1) {
                                    subview.setText(Html.fromHtml("<u>" + subforms_item.optString("filedLableName") + "</u>"));
                                    subview.setTextColor(Color.parseColor("#0078ff"));
                                    subview.setOnClickListener(new SubFormClickListener(this, subforms_item, detailitem));
                                    linearlayout2.addView(view_subview);
                                    j++;
                                } else {
                                    // In this branch subObjectValue is null or empty, so only a
                                    // non-empty value adds the row.
                                    if (subforms_content != null && subforms_content.length() > 0 || !TextUtils.isEmpty(subforms_item.optString("value"))) {

                                        // A FiledCascade value is a JSON array string whose text
                                        // parts are joined with "-", so
                                        // [{"text":"A"},{"text":"B"}] shows label:A-B. An
                                        // unparsable value leaves the row without text, but the
                                        // row is still added and counted.
                                        if ("FiledCascade".equals(subforms_item.optString("filedType"))) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(subforms_item.optString("value"));
                                                StringBuffer buffer = new StringBuffer();
                                                buffer.append(subforms_item.optString("filedLableName"));
                                                buffer.append(":");
                                                for (int c = 0; c < jsonArray.length(); c++) {
                                                    buffer.append(jsonArray.optJSONObject(c).optString("text"));
                                                    if (c != jsonArray.length() - 1) {
                                                        buffer.append("-");
                                                    }
                                                }
                                                subview.setText(buffer.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            subview.setText(subforms_item.optString("filedLableName") + ":" + subforms_item.optString("value"));
                                        }
                                        linearlayout2.addView(view_subview);
                                        j++;
                                    }
                                }
                            }
                        }

                    }
                    // Section items use the title row and the sub-row block, so the single-line
                    // text view is hidden.
                    textview.setVisibility(View.GONE);
                } else {
                    linearlayout1.setVisibility(View.GONE);
                    StringBuilder sb;
                    // A FiledPerson item with a non-empty param array lists every userName joined
                    // by commas. When param is an object rather than an array, the item falls
                    // through to the later branch that reads one userName.
                    if ("FiledPerson".equals(detailitem.optString("filedType")) & detailitem.optJSONArray("param") != null && detailitem.optJSONArray("param").length() > 0) {
                        sb = new StringBuilder();
                        for (int k = 0; k < detailitem.optJSONArray("param").length(); k++) {
                            sb.append(detailitem.optJSONArray("param").optJSONObject(k).optString("userName"));
                            sb.append(",");
                        }
                        // Removes the trailing comma; the array was checked to be non-empty, so
                        // there is always one to remove.
                        sb.delete(sb.length() - 1, sb.length());
                        textview.setText(detailitem.optString("filedLableName") + ":" + sb.toString());
                    } else if ("FiledCascade".equals(detailitem.optString("filedType"))) {
                        try {
                            // An empty cascade value leaves the text view visible but without
                            // text.
                            if (!TextUtils.isEmpty(detailitem.optString("value"))) {
                                JSONArray jsonArray = new JSONArray(detailitem.optString("value"));
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(detailitem.optString("filedLableName"));
                                buffer.append(":");
                                for (int c = 0; c < jsonArray.length(); c++) {
                                    buffer.append(jsonArray.optJSONObject(c).optString("text"));
                                    if (c != jsonArray.length() - 1) {
                                        buffer.append("-");
                                    }
                                }
                                textview.setText(buffer.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(detailitem.optString("filedLableName")) && !TextUtils.isEmpty(detailitem.optString("value"))) {
                        sb = new StringBuilder();
                        sb.append(detailitem.optString("filedLableName"));
                        sb.append(":");
                        if ("FiledPerson".equals(detailitem.optString("filedType"))) {
                            JSONObject param = detailitem.optJSONObject("param");
                            if (param != null) {
                                sb.append(param.optString("userName"));
                            }
                        } else {
                            sb.append(detailitem.optString("value"));
                        }
                        textview.setText(sb.toString());
                    } else {
                        // An item lacking a label or a value hides its text view but is still
                        // added to the layout and counted below.
                        textview.setVisibility(View.GONE);
                    }
                    // Every non-section item counts as one row, whether its text is shown or
                    // hidden.
                    j++;
                }
                linearlayout.addView(view);
            }
            i++;
        } while (true);
    }

    /**
     * Only the first row below the headers reacts to taps, and only while the current item's
     * status is 0. It opens CurrentStepActivity with currentTask serialized, and the reply is
     * checked against requestCode in onActivityResult.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (records == null || records.size() == 0) {
                return;
            }
            if (getCurrentItem().optInt("status") == 0) {
                if (pos == lv_record.getHeaderViewsCount()) {
                    Intent intent = new Intent(getSelf(), CurrentStepActivity.class);
                    intent.putExtra("dataItem", currentTask.toString());
                    startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * Switches a form layout between the capped view (flag true) and the full list by running
     * addItemViews again, which clears the layout first. The listener starts in the collapsed
     * state because expanded defaults to false.
     */
    class ExpandClickListener implements View.OnClickListener {

        private boolean expanded;
        private LinearLayout layout;
        private ArrayList<JSONObject> items;

        public ExpandClickListener(LinearLayout l, ArrayList<JSONObject> items) {
            this.layout = l;
            this.items = items;
        }

        @Override
        public void onClick(View v) {
            if (expanded) {
                expanded = false;
                ((ImageButton) v).setImageResource(R.drawable.icon_workflow_blue_down);
                addItemViews(layout, items, true);
            } else {
                expanded = true;
                ((ImageButton) v).setImageResource(R.drawable.icon_workflow_blue_up);
                addItemViews(layout, items, false);
            }
        }
    }

    /**
     * Builds a record-shaped object with isOnlyDefindItem set to 1, the marker that getCurrentItem
     * skips over; if a put throws, the partly built object is still returned.
     */
    public JSONObject buildTaskParams(String username, String userId, String taskName) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("currentUserName", username);
            json.put("currentUserId", userId);
            json.put("currentTaskName", taskName);
            json.put("isOnlyDefindItem", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        super.onOtherBroadcast(context, intent);
        // Matches the only action registered in createIntentFilter.
        if ("action.workflowdetail.refresh".equals(intent.getAction())) {
            loadDetail();
        }
    }

    /**
     * Posts an action to the given API with the given parameters; each reply is handled by a new
     * ActionResultCallback bound to this activity.
     */
    public void requestData(String api, List<NameValuePair> param) {
        NetUtils.postAsync(api, false, param, new ActionResultCallback(this));
    }

    /**
     * One listener class serves all three clickable views and chooses what to do by view id.
     */
    class OperationClickListener implements View.OnClickListener {
        final WorkProcessDetailActictivity activity = WorkProcessDetailActictivity.this;

        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.tv_flowPic) {

            } else if (v.getId() == R.id.ll_operation) {
                // getCurrentItem below needs at least one record, so taps before the detail has
                // loaded do nothing.
                if (records == null || records.size() <= 0) {
                    return;
                }
                int status = getCurrentItem().optInt("status");
                String actions[];
                // Status 0 on the first task offers hand-off, remind and cancel; status 0 on any
                // later task adds reject; every other status offers only remind and cancel.
                // currentTask is read before status is tested, so it must be set whenever records
                // is not empty.
                if (currentTask.optInt("isFirstTask") == 1 && status == 0) {
                    actions = new String[]{"转交下一步", "催办", "撤销"};
                } else if (status == 0) {
                    actions = new String[]{"转交下一步", "催办", "驳回", "撤销"};
                } else {
                    actions = new String[]{"催办", "撤销"};
                }
                // The dialog is built on the application's current context, and the same actions
                // array is passed with this listener to WorkFlowActionClickListener.
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, "提示", actions, new WorkFlowActionClickListener(this, actions)).show();
            } else if (v.getId() == R.id.tv_comment) {
                Intent intent = new Intent(getSelf(), WorkFlowCommentActivity.class);
                // The extra key is spelled wrokFlowId, and the receiving activity must read
                // exactly that key.
                intent.putExtra("wrokFlowId", workflowProcessId);
                intent.putExtra("processName", processName);
                startActivity(intent);
            }
        }

    }


    /**
     * Maps a numeric status to its display label. 4 and 6 share the same label, and any other
     * value, including 0, gets the default label.
     */
    public String getStatusText(int source) {
        if (source == 1) {
            return "已发起";
        }
        if (source == 2) {
            return "待处理";
        }
        if (source == 3) {
            return "驳回";
        }
        if (source == 4) {
            return "已结束";
        }
        if (source == 5) {
            return "已撤销";
        }
        if (source == 6) {
            return "已结束";
        }
        return "处理中";
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.workflowdetail.refresh");
        return filter;
    }

    /**
     * When the first record carries the isOnlyDefindItem marker, the second record is the current
     * item. An empty list, or one holding only the marker entry, throws IndexOutOfBoundsException,
     * so the click handlers check records before calling this.
     */
    public JSONObject getCurrentItem() {
        if (records.get(0).optInt("isOnlyDefindItem") == 1) {
            return records.get(1);
        }
        return records.get(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when CurrentStepActivity returns RESULT_OK; other request codes and
        // cancelled results leave the screen unchanged.
        if (this.requestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                loadDetail();
            }
        }
    }
}
