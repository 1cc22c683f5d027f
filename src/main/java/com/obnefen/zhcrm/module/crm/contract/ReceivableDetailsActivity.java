/*
 * Shows the receivable records of one contract installment (plans, actual receipts and invoices)
 * in a paged, pull-to-refresh list, and opens an add or edit form for them. onCreate reads the ids
 * from the intent, sets up the list with a shared records list and adapter, then calls
 * loadRecords, which posts page requests. showRecords takes a page response and fills the records
 * and the adapter. Tapping a row, or choosing a type in the add popup, builds a FormField in
 * openRecordForm and starts AddActivity for a result. A RESULT_OK reply or a RETURN_MONEY_REFRESH
 * broadcast reloads from page 1, while pageNum and maxPageNum, shared by loadRecords and
 * showRecords, drive paging.
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同回款详情
 *
 */
public class ReceivableDetailsActivity extends JYActivity {

    /**
     * Page count from the latest response; a load-more request is refused once pageNum goes past
     * it.
     */
    private int maxPageNum;
    /**
     * Next page to request: set to 1 on every refresh and moved on by showRecords after each
     * answer.
     */
    private int pageNum;
    /**
     * Registered in createIntentFilter; a broadcast with this action reloads the list from page 1.
     */
    public static String ACTION_REFRESH = "RETURN_MONEY_REFRESH";
    private TitleFragment_Login titleFragment;
    /**
     * Comes from the "editMoneyRecord" extra; the title gets an add button only when it is true.
     */
    private boolean isEditMode;
    /**
     * One list shared by the adapter, showRecords and the row click listener, so adapter positions
     * (minus headers) index straight into it.
     */
    private List<JSONObject> records;
    @InjectMultiViews(index = 1, ids = {R.id.tv_planMoney, R.id.tv_trueMoney, R.id.tv_billMoney,
            R.id.tv_planline, R.id.tv_trueline, R.id.tv_billline}, fields = {"tv_planMoney", "tv_trueMoney", "tv_billMoney",
            "tv_planline", "tv_trueline", "tv_billline"})
    TextView tv_planMoney, tv_trueMoney, tv_billMoney,
            tv_planline, tv_trueline, tv_billline;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    PopupWindow popupWindow;
    /**
     * contractId is sent to the form as "customId"; contractIndex is the installment number used
     * in the title, the form's 期次 field and the list request's "index".
     */
    private String contractId, contractIndex;
    /**
     * Sent as "contractId" both in the list request and in the form's extra params.
     */
    private String dataId;
    private ReturnedMoneyAdapter adapter;
    boolean isLoaded;
    /**
     * Request code for AddActivity; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    private final int addRequestCode = 100;

    // 打开操作记录表单
    private void openRecordForm(String recordAction, int position, JSONObject jsonObject) {
        // recordAction "2" edits an existing record whose values are read from jsonObject; any
        // other value builds an empty add form. position is the record type: 1 plan, 2 actual
        // receipt, 3 invoice.
        String title = ApiConfig.receivableRecordAdd;
        String selectTitle = "";
        // A position outside 1..3 leaves the title empty and, in the second switch, adds no
        // type-specific fields.
        switch (position) {
            case 1:
                selectTitle += "回款计划";
                break;
            case 2:
                selectTitle += "回款记录";
                break;
            case 3:
                selectTitle += "开票记录";
                break;
        }

        String id = null, memo = null, time = null, money = null;
        boolean isOldData = false;
        FormField formLayoutBuilder = null;
        try {
            // Edit path: the form submits to the update URL and carries the record id as an extra
            // param, with date, money and memo prefilled.
            if ("2".equals(recordAction)) {
                id = jsonObject.optString("id");
                time = DateUtils.formatDate(jsonObject.optString("getDate"));
                money = jsonObject.optString("getMoney");
                memo = jsonObject.optString("memo");
                isOldData = true;
                formLayoutBuilder = FormField.createUrl(selectTitle, 12, ApiConfig.receivableRecordEdit
                        , ApiConfig.buildUrl(ApiConfig.receivableRecordUpdate));
                formLayoutBuilder.putExtraParam("id", id);
            } else {
                // Add path: the title gets a 添加 prefix, so position 2 gives "添加回款记录".
                selectTitle = "添加" + selectTitle;
                formLayoutBuilder = FormField.createSimple(selectTitle, 12, title);
            }
            // Shows contractIndex with a 期 suffix, e.g. "3" becomes "3期"; its key is empty.
            formLayoutBuilder.buildInputJson("期次", "", contractIndex+"期", 15, true, true, true, false);
            switch (position) {
                case 1:
                    selectTitle += "回款计划";
                    formLayoutBuilder.buildMoneyJson("金额", "getMoney", isOldData ? money : "", InputType.TYPE_CLASS_NUMBER,
                            15, true, true, true, true);
                    formLayoutBuilder.buildDateJson("计划回款日期", "getDate", isOldData ? time : ""
                            , 0, true, true, true, true);
                    String[] returnMoneyStates = getResources().getStringArray(R.array.return_money_states);
                    String returnMoneyState = null;
                    JSONArray returnMoneyStatesArray = new JSONArray();
                    // Each option is {key: index, value: label, status "0"}; in edit mode the
                    // stored option is marked by setting status to 1.
                    for (int i = 0; i < returnMoneyStates.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("key", i);
                        object.put("value", returnMoneyStates[i]);
                        object.put("status", "0");
                        returnMoneyStatesArray.put(object);
                    }
                    if ("2".equals(recordAction)) {
                        // -1 marks a missing "isReturnBack": no state is preselected and the
                        // rest of the form is still built.
                        int index = jsonObject.optInt("isReturnBack", -1);
                        if (index != -1) {
                            // Bounds check: with three labels, a stored value of 5 preselects
                            // nothing and returnMoneyState stays null.
                            if (index < returnMoneyStatesArray.length()) {
                                returnMoneyState = returnMoneyStates[index];
                                JSONObject object = returnMoneyStatesArray.getJSONObject(index);
                                object.put("status", 1);
                            }
                        }
                    }
                    formLayoutBuilder.buildRadioJson("回款状态", "isReturnBack", isOldData ? returnMoneyState
                            : "", returnMoneyStatesArray, false, true, true, true, true);
                    // The responsible person shows the name of the logged-in user, not a value
                    // from the record.
                    formLayoutBuilder.buildInputJson("责任人", "", getJYApplication().userInfo.getUserName(),
                            15
                            , false, true, true, false);
                    break;
                case 2:
                    selectTitle += "回款记录";
                    formLayoutBuilder.buildMoneyJson("金额", "getMoney", isOldData ? money : "", InputType.TYPE_CLASS_NUMBER,
                            15, true, true, true, true);
                    formLayoutBuilder.buildDateJson("实际回款日期", "getDate", isOldData ? time : ""
                            , 0, true, true, true, true);
                    String[] payStyle = getResources().getStringArray(R.array.select_paytype_states);
                    JSONArray payStyleArray = new JSONArray();
                    for (int i = 0; i < payStyle.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("key", i);
                        object.put("value", payStyle[i]);
                        object.put("status", "0");
                        payStyleArray.put(object);
                    }
                    String[] invoiceArray = getResources().getStringArray(R.array.bill_states);
                    JSONArray invoiceStatesArray = new JSONArray();
                    for (int i = 0; i < invoiceArray.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("key", i);
                        object.put("value", invoiceArray[i]);
                        object.put("status", "0");
                        invoiceStatesArray.put(object);
                    }
                    String selectState1 = null;
                    String selectState2 = null;
                    if ("2".equals(recordAction)) {
                        // A missing payType or isReturnBack reads as 0, so the first option is
                        // preselected. In this record type isReturnBack holds the invoice state
                        // from bill_states.
                        int index = jsonObject.optInt("payType", 0);
                        payStyleArray.optJSONObject(index).put("status", 1);
                        int billIndex = jsonObject.optInt("isReturnBack", 0);
                        invoiceStatesArray.optJSONObject(billIndex).put("status", 1);
                        selectState1 = payStyle[index];
                        selectState2 = invoiceArray[billIndex];
                    }
                    formLayoutBuilder.buildRadioJson("付款方式", "payType", isOldData ? selectState1 : "",
                            payStyleArray, false, true, true, true, true);

                    formLayoutBuilder.buildRadioJson("发票", "isReturnBack", isOldData ? selectState2 : "",
                            invoiceStatesArray, false, true, true, true, true);

                    formLayoutBuilder.buildInputJson("责任人", "", getJYApplication().userInfo.getUserName(),
                            15
                            , false, true, true, false);
                    break;
                case 3:
                    // Read in add mode too; optString on the empty object gives "", and the values
                    // are only used when isOldData is true.
                    String content = jsonObject.optString("content");
                    String num = jsonObject.optString("invoiceNum");  // 发票号码
                    formLayoutBuilder.buildInputJson("票据内容", "content", isOldData ? content
                            : "", 15, true, true, true, true);
                    formLayoutBuilder.buildMoneyJson("金额", "getMoney", isOldData ? money : "", InputType.TYPE_CLASS_NUMBER,
                            15, true, true, true, true);
                    formLayoutBuilder.buildDateJson("开票日期", "getDate", isOldData ? time : ""
                            , 0, true, true, true, true);
                    selectTitle += "开票记录";
                    String[] invoiceStyle = getResources().getStringArray(R.array.billtype_states);
                    JSONArray invoiceStyleArray = new JSONArray();
                    for (int i = 0; i < invoiceStyle.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("key", i);
                        object.put("value", invoiceStyle[i]);
                        object.put("status", "0");
                        invoiceStyleArray.put(object);
                    }
                    String[] returnMoneyStates1 = getResources().getStringArray(R.array.return_money_states);
                    JSONArray returnMoneyStatesArray1 = new JSONArray();
                    for (int i = 0; i < returnMoneyStates1.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("key", i);
                        object.put("value", returnMoneyStates1[i]);
                        object.put("status", "0");
                        returnMoneyStatesArray1.put(object);
                    }
                    String selectState3 = null;
                    String selectState4 = null;
                    if ("2".equals(recordAction)) {
                        // billType picks the invoice type, and isReturnBack is then reused for the
                        // return state; both default to 0.
                        int index = jsonObject.optInt("billType", 0);
                        invoiceStyleArray.optJSONObject(index).put("status", 1);
                        selectState3 = invoiceStyle[index];

                        index = jsonObject.optInt("isReturnBack", 0);
                        returnMoneyStatesArray1.optJSONObject(index).put("status", 1);
                        selectState4 = returnMoneyStates1[index];
                    }

                    formLayoutBuilder.buildRadioJson("票据类型", "billType", isOldData ? selectState3 : "",
                            invoiceStyleArray, false, true, true, true, true);

                    formLayoutBuilder.buildInputJson("发票号码", "invoiceNum", isOldData ? num : "", 15, true, true,
                            true, true);
                    formLayoutBuilder.buildRadioJson("回款状态", "isReturnBack", isOldData ? selectState4
                            : "", returnMoneyStatesArray1, false, true, true, true, true);
                    formLayoutBuilder.buildInputJson("经办人", "", getJYApplication()
                                    .userInfo.getUserName(),
                            15, false, true, true, false);
                    break;
            }

            // The memo field is added for every record type, after the type-specific fields.
            formLayoutBuilder.buildAreaJson("备注", "memo", isOldData ? memo : "", 15,
                    false, true, false, false, true, true);
        } catch (Exception e) {
            // A JSON error while building options is only printed; the code after the catch still
            // runs with the fields built so far.
            e.printStackTrace();
        }


        // These params are added after the try so they go out for both add and edit; recordType is
        // the position as text, e.g. "3".
        formLayoutBuilder.putExtraParam("customId", contractId);
        formLayoutBuilder.putExtraParam("contractId", dataId);
        formLayoutBuilder.putExtraParam("recordType", "" + position);
        formLayoutBuilder.putExtraParam("userId", getJYApplication().userInfo.getUserId());
        formLayoutBuilder.putExtraParam("contractIndex", contractIndex);

        Intent intent = new Intent(getSelf(), AddActivity.class);
        intent.putExtra("AddLayoutBuilder", formLayoutBuilder);
        // Started for a result so that a saved form triggers onActivityResult and a reload.
        getSelf().startActivityForResult(intent, addRequestCode);
    }

    /**
     * 更新界面数据
     */
    void showRecords(JSONObject response) {
        // The response supplies the rows in "dataList" and the total page count in "pageCount".
        JSONArray dataList = response.optJSONArray("dataList");
        maxPageNum = response.optInt("pageCount");

        // The answer to page 1 replaces the whole list; a later page of 50 is added below the
        // rows already shown, and pageNum moves on to the page after it.
        if (records == null) {
            records = new ArrayList<>();
        } else if (pageNum == 1) {
            records.clear();
        }
        // Example: a refresh sets pageNum to 1, its answer makes it 2, the next load-more asks for
        // page 2, and with pageCount 2 the load after that finds 3 > 2 and stops.
        pageNum++;

        try {
            for (int i = 0; i < dataList.length(); i++) {
                records.add(dataList.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is normally created in initListView; this branch only runs if it is still
        // null.
        if (adapter == null) {
            adapter = new ReturnedMoneyAdapter(getSelf(), records, R.layout.returned_money_details_item);

            adapter.setNeedListEmptyHint(true);
            lv_record.setAdapter(adapter);
        }
        // The adapter is refreshed with the same list object it already holds.
        adapter.refreshList(records);

        lv_record.setUpdateTime();
        // Same call loadRecords makes when no pages remain.
        lv_record.setLoading(2);
    }

    private final String planType = "1", actualType = "2";

    /**
     * 加载操作记录数据
     */
    void loadRecords(boolean isRrefresh) {
        // A refresh always restarts at page 1. A load-more past the last page marks the list as
        // finished and turns off bottom refresh without sending a request. maxPageNum starts at 0,
        // but onCreate's first call is a refresh.
        if (isRrefresh) {
            pageNum = 1;
        } else if (pageNum > maxPageNum) {
            lv_record.setLastLoading(true);
            lv_record.setLoading(2);
            lv_record.setBottomRefresh(false);
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.receivableRecordList);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("contractId", dataId));
        params.add(new BasicNameValuePair("index", contractIndex));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        // Page size 50 matches the batch that showRecords appends.
        params.add(new BasicNameValuePair("pageSize", "50"));

        // Posted without a progress dialog; the callback is given this activity.
        NetUtils.postAsyncNoProgress(url, params, new DetailsSummaryCallback(this));
    }


    /**
     * 初始化ListView
     */
    private void initListView() {
        // Turns on pull-down refresh and bottom load-more; the list events go to
        // DetailsListviewListener.
        lv_record.setDividerHeight(0);
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setListviewListener(new DetailsListviewListener(ReceivableDetailsActivity.this));
        // Created here so that the adapter and showRecords share the same list.
        if (records == null) {
            records = new ArrayList<>();
        }
        adapter = new ReturnedMoneyAdapter(getSelf(), records, R.layout.returned_money_details_item);
        adapter.setNeedListEmptyHint(true);
        lv_record.setAdapter(adapter);

        // A row tap opens that record in the edit form.
        lv_record.setOnItemClickListener(new EditRecordClickListener());
    }

    @Override
    public void onOtherBroadcast(Context BaseContext, Intent intent) {
        super.onOtherBroadcast(BaseContext, intent);
        // Only the refresh action reloads; other broadcasts go to the superclass alone.
        if (ACTION_REFRESH.equals(intent.getAction())) {
            loadRecords(true);
        }
    }

    @Override
    public IntentFilter createIntentFilter() {
        // Only ACTION_REFRESH is registered, so onOtherBroadcast sees no other action from this
        // filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH);
        return intentFilter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved form passes RESULT_OK on to whatever started this screen and reloads the list
        // from page 1.
        if (resultCode == RESULT_OK && requestCode == addRequestCode) {
            setResult(RESULT_OK);
            loadRecords(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivable_details);
        // Intent extras are read before the title and list are set up, because both use
        // contractIndex and dataId.
        isEditMode = getIntent().getBooleanExtra("editMoneyRecord", false);
        contractId = getIntent().getStringExtra("contractId");
        dataId = getIntent().getStringExtra("dataId");
        contractIndex = getIntent().getStringExtra("contractIndex");
        isLoaded = true;
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // For example, contractIndex "2" gives the title "第2期回款详情".
        titleFragment.setTitle("第" + contractIndex + "期回款详情");
        // 可编辑时在标题栏显示添加按钮
        if (isEditMode) {
            titleFragment.setHelpButton(R.drawable.title_add_icon_n, new AddRecordMenuListener(this));
        }
        initListView();
        // Shows the header refresh state, then loads page 1.
        lv_record.setDefalutHeadRefresh();
        loadRecords(true);
    }

    /**
     * 点击编辑操作记录
     */
    class EditRecordClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The clicked position counts header views, so they are subtracted to index records. A
            // missing recordType opens the plan form (type 1).
            JSONObject jsonObject = records.get(position - lv_record.getHeaderViewsCount());
            openRecordForm("2", jsonObject.optInt("recordType", 1), jsonObject);

        }
    }

    /**
     * 点击添加操作记录
     */
    class AddRecordClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();

            // Popup rows 0, 1 and 2 map to record types 1, 2 and 3; an empty JSONObject is passed
            // because the add path reads no stored values.
            openRecordForm("1", position + 1, new JSONObject());
        }
    }

    /**
     * 回款记录列表适配器
     */
    class ReturnedMoneyAdapter extends CommonAdapter {

        public ReturnedMoneyAdapter(Context context, List<JSONObject> list, int itemLayoutResId) {
            super(context, list, itemLayoutResId);
        }

        /**
         * recordType chooses the label, its colours and the money prefix; any other value sets
         * neither the label nor the money text, and only the date is written.
         */
        public void bindItem(ViewHolder holder, JSONObject object, int pos) {
            TextView tv_recordType = (TextView) holder.findView(R.id.tv_recordType);
            TextView tv_money = (TextView) holder.findView(R.id.tv_money);
            TextView tv_date = (TextView) holder.findView(R.id.tv_date);

            String s = object.optString("getMoney");
            String recordType = object.optString("recordType");
            if ("1".equals(recordType)) {
                // 计划
                tv_recordType.setText("计划");
                tv_recordType.setTextColor(Color.parseColor("#fca64a"));
                tv_recordType.setBackgroundColor(Color.parseColor("#fce7d1"));
                // The money is formatted by DateUtils.formatMoney and shown with a 元 suffix.
                tv_money.setText("预收款：" + DateUtils.formatMoney(s) + "元");
            }

            if ("2".equals(recordType)) {
                // 实际
                tv_recordType.setText("实际");
                tv_recordType.setTextColor(Color.parseColor("#61aae4"));
                tv_recordType.setBackgroundColor(Color.parseColor("#c3e4fd"));
                tv_money.setText("实收款：" + DateUtils.formatMoney(s) + "元");
            }

            if ("3".equals(recordType)) {
                // 开票
                tv_recordType.setText("开票");
                tv_recordType.setTextColor(Color.parseColor("#8cc655"));
                tv_recordType.setBackgroundColor(Color.parseColor("#d2efb5"));
                // Invoice rows show their amount with the 已收款 prefix.
                tv_money.setText("已收款：" + DateUtils.formatMoney(s) + "元");
            }

            // Every row gets its date from "getDate", whatever its type.
            String dateStr = DateUtils.formatDate(object.optString("getDate"));
            tv_date.setText(dateStr);
        }

        @Override
        public void convert(ViewHolder viewHolder, Object item, int position) {
            // The item is cast to JSONObject, so the list must hold only JSONObject rows.
            bindItem(viewHolder, (JSONObject) item, position);
        }
    }
}
