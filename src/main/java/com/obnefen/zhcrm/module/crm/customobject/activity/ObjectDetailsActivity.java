/*
 * Shows the detail screen for a single record of a CRM object. The screen has a title, a header
 * with the record's fields, a grid of linked objects, a paged list of activity records and an
 * operations menu in the title bar. onCreate reads the ids from the launching Intent, sets the
 * title, wires the list and posts the first page request. Response listeners then call back into
 * parseRecords/showRecords, createHeadView/bindDetail, bindLinkedObjects and buildOperationMenu.
 * Those callbacks share the id fields, the records list, the page counters and the operations
 * array. createHeadView must run before bindDetail, bindLinkedObjects or showRecords, because
 * those methods use the views it looks up.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter2;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.bean.ContactBean;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectDetailsActivity extends JYActivity {
    private TitleFragment_Login titleFragment;

    LoadingDialog loadingDialog;
    ImageView switchExpandBtn;
    boolean isExpanded = false;
    String[] operationItems;
    PopupWindow popupWindow;
    /**
     * 日程id
     */
    String scheduleId;
    String becomeCustomerText;
    /**
     * 转移他人
     */
    String giveOthersText;
    /**
     * 退回公海
     */
    String backOpenSeaText;
    String deleteText;
    String distributeText;
    /**
     * 领取
     */
    String getText;
    /**
     * 添加动态
     */
    String recordText;
    String toGroupText;
    /**
     * 0私有,1共有
     */
    String isPublic;
    /**
     * 操作id
     */
    JSONArray operations;

    GridView controlsGridView;
    private LinearLayout relevantLayout;
    private LinearLayout detailLayout;
    private LinearLayout objectHeadLayout;
    private LinearLayout switchExpandLayout;
    private RelativeLayout receivableRelativeLayout;
    private LinearLayout receivableSituationLayout;

    /**
     * Reused across calls: bindLinkedObjects clears and refills it rather than replacing it, so
     * the grid adapter built from it sees the new items.
     */
    List<ObjectLinkItem> objectList;

    /**
     * Page to request next; requestRecords resets it to 1 on refresh and never increments it
     * itself.
     */
    int pageNum;
    /**
     * Upper bound for pageNum; a load-more with pageNum above it stops paging instead of sending a
     * request.
     */
    int maxPageNum;
    String objectId;
    String dataId;
    String dataName;
    /**
     * Optional extras that start never sets; when absent they are null and requestRecords leaves
     * them out of the parameters.
     */
    private String linkObjectId;
    private String linkDataId;
    private String userId;
    JSONObject detailObject;
    /**
     * Backing list for the record adapter; parseRecords appends to it on load-more, so it must not
     * be null when paging starts.
     */
    ArrayList<JSONObject> records;
    @InjectMultiViews(fields = "in_dynamic_btn", ids = R.id.in_dynamic_btn, index = 1)
    Button in_dynamic_btn;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    private CustomObjectAdapter2 recordAdapter;
    /**
     * Maps view ids in the record row layout to JSON keys of each record; built by
     * initRecordMappings before the adapter is created.
     */
    private List<IdName> recordItems;

    private View headView;
    private View detailTemplateView;

    private TextView dataNameTv;
    private TextView statusTv;
    private TextView addTimeTv;
    private TextView addUserNameTv;

    private TextView flowUserNameTv;
    private TextView relevantTv;

    private TextView creatorTv;
    private TextView contractMoneyTv;
    private TextView returnedMoneyTv;
    private TextView controlsLineTv;
    private TextView dependentDynamicTv;
    private TextView noContentTv;
    private TextView checkDataTv;
    private TextView checkDataArrowTv;


    private final int typeCode500 = 500;
    private final int typeCode600 = 600;
    private final int typeCode700 = 700;
    private final int typeCode800 = 800;
    private final int typeCode900 = 900;
    private final int typeCode1000 = 1000;
    private final int typeCode1100 = 1100;
    private final int typeCode1200 = 1200;
    /**
     * When true, bindDetail inflates a new detail template and adds it to the header; when false,
     * bindDetail writes into the text views from an earlier bind, so false is only valid once a
     * bind has run.
     */
    boolean showTemplateDetail = true;
    /**
     * Set by buildOperationMenu when the operations contain "UpdateContract"; it is never cleared
     * here.
     */
    boolean updateContractFlag = false;

    /**
     * Opens this screen for one record; the boolean is stored as the string "1" or "0" because
     * onCreate reads "isPublic" with getStringExtra.
     */
    public static void start(Context context, boolean isPublic, String objectId,
                             String dataId) {
        Intent intent = new Intent(context, ObjectDetailsActivity.class);
        intent.putExtra("isPublic", isPublic ? "1" : "0");
        intent.putExtra("objectId", objectId);
        intent.putExtra("dataId", dataId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v5_object_details);

        // Operation labels are loaded once here so buildOperationMenu can add and later remove the
        // same string values.
        becomeCustomerText = getResources().getString(R.string.operation_becomeCustomer);
        giveOthersText = getResources().getString(R.string.operation_give_others);
        backOpenSeaText = getResources().getString(R.string.operation_back_opensea);// 退回公海
        getText = getResources().getString(R.string.operation_get);
        deleteText = getResources().getString(R.string.operation_delete);
        distributeText = getResources().getString(R.string.distributle);
        recordText = getResources().getString(R.string.action_record);
        toGroupText = getResources().getString(R.string.to_group);
        isPublic = getIntent().getStringExtra("isPublic");
        objectId = getIntent().getStringExtra("objectId");
        dataId = getIntent().getStringExtra("dataId");
        linkObjectId = getIntent().getStringExtra("linkObjectId");
        linkDataId = getIntent().getStringExtra("linkDataId");

        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // The loading dialog is shown before any request is sent; dismissing it is left to the
        // response handling.
        loadingDialog = LoadingDialog.showLoadingDialog("",
                "加载中...");
        String objectName = ObjectConfigCache.getTitle(objectId);
        // Public records of object "4" (lead) and "5" (customer) get fixed pool titles; every
        // other case uses the title cached for the object id.
        if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {
            if ("4".equals(objectId)) {
                titleFragment.setTitle("线索公海");
            } else if ("5".equals(objectId)) {
                titleFragment.setTitle("客户公海");
            } else {
                titleFragment.setTitle(objectName);
            }
        } else {
            titleFragment.setTitle(objectName);
        }

        // The list must be wired before requestRecords, because initListView also creates the
        // empty records list that a load-more appends to.
        initListView();

        initRecordMappings();

        lv_record.setDefalutHeadRefresh();
        // Only the records page is requested here; the header is built later by createHeadView
        // when a detail result arrives.
        requestRecords(true);
    }

    /**
     * Inflates the header and stores its views in fields, then fills it through bindDetail. Any
     * later use of noContentTv, dependentDynamicTv, relevantTv, controlsGridView or
     * switchExpandLayout depends on this call having happened, so it must run before showRecords
     * or bindLinkedObjects.
     */
    View createHeadView(JSONObject detailObject) {
        headView = getLayoutInflater().inflate(R.layout.object_head, null);
        objectHeadLayout = (LinearLayout) headView.findViewById(R.id.object_head_lin);
        switchExpandLayout = (LinearLayout) headView.findViewById(R.id.switch_expand_lin);
        detailLayout = (LinearLayout) headView.findViewById(R.id.ll_detail);
        relevantTv = (TextView) headView.findViewById(R.id.tv_relevant);
        relevantLayout = (LinearLayout) headView.findViewById(R.id.ll_relevant);
        controlsGridView = (GridView) headView.findViewById(R.id.controls_gv);
        controlsLineTv = (TextView) headView.findViewById(R.id.tv_controls_line);
        dependentDynamicTv = (TextView) headView.findViewById(R.id.tv_dependent_dynamic);
        noContentTv = (TextView) headView.findViewById(R.id.tv_no_content);

        detailLayout.setOnClickListener(new LinkClickListener(this));
        relevantLayout.setOnClickListener(new LinkClickListener(this));

        switchExpandBtn = (ImageView) headView.findViewById(R.id.switch_expand_btn);
        switchExpandLayout.setOnClickListener(new SwitchExpandListener(this));

        // For objects "4" and "7" the related-people row is hidden, and only the arrow of the
        // check-data row is shown.
        if ("4".equals(objectId) || "7".equals(objectId)) {
            relevantLayout.setVisibility(View.GONE);
            checkDataTv = (TextView) headView.findViewById(R.id.tv_checkData);
            checkDataArrowTv = (TextView) headView.findViewById(R.id.tv_checkData_arrow);
            checkDataTv.setVisibility(View.GONE);
            checkDataArrowTv.setVisibility(View.VISIBLE);
        }

        // bindDetail adds its template into objectHeadLayout, so it can only run after the header
        // views above are found.
        bindDetail(detailObject);
        return headView;
    }

    /**
     * Each pair tells the adapter which JSON key fills which row view; the bottom line gets an
     * empty key and so binds no data.
     */
    public void initRecordMappings() {
        recordItems = new ArrayList<>();
        recordItems.add(new IdName(R.id.name_tv, "userName"));
        recordItems.add(new IdName(R.id.head_iv, "userImage"));
        recordItems.add(new IdName(R.id.replies_tv, "flowCount"));
        recordItems.add(new IdName(R.id.image_count_tv, "imageCount"));
        recordItems.add(new IdName(R.id.file_count_tv, "fileCount"));
        recordItems.add(new IdName(R.id.glku_count_tv, "businessCount"));
        recordItems.add(new IdName(R.id.content_tv, "memo"));
        recordItems.add(new IdName(R.id.pubdate_tv, "addTime"));
        recordItems.add(new IdName(R.id.bottom_line, ""));
    }

    /**
     * Collects the "rows" array into a list; a missing "rows" gives an empty list. On refresh the
     * fresh list is returned and replaces the old one. On load-more the rows are appended to the
     * records field and that same list is returned, so earlier pages are kept.
     */
    ArrayList<JSONObject> parseRecords(JSONObject record,
                                               boolean isRefresh) throws JSONException {
        ArrayList<JSONObject> temp = new ArrayList<JSONObject>();
        JSONArray rows = record.optJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                temp.add(row);
            }
        }
        if (isRefresh) {
            return temp;
        } else {
            records.addAll(temp);
            return records;
        }
    }

    /**
     * typeId[which] picks the chosen type. The caller must pass a valid index. The same map is used
     * for both the layout request and the submit request. The result returns as request code 300.
     */
    void convertToCustomer(String linkObjectId, final String[] typeId, DialogInterface dialog, final int which) {
        Intent intent;
        intent = new Intent(getActivityContext(), AddActivity.class);
        final HashMap<String, String> indexParams = new HashMap<String, String>();
        indexParams.put("objectId", "4");
        indexParams.put("dataId", dataId);
        indexParams.put("typeId", typeId[which]);
        // companyName is read from the header text, so bindDetail must already have filled
        // dataNameTv; the object id is fixed to "4" whatever object this screen shows.
        indexParams.put("companyName", dataNameTv.getText().toString());
        intent.putExtra("AddLayoutBuilder", FormField.createQuery("转为客户", 0,
                ApiConstants.CONVERT_LAYOUT_URL, indexParams, ApiConstants.CONVERT_SUBMIT_URL,
                indexParams));
        startActivityForResult(intent, 300);
    }

    /**
     * Stores the list and updates the empty hint, which requires noContentTv from createHeadView.
     * The adapter is created only on the first call; later calls reuse it and pass the new list to
     * refreshList.
     */
    void showRecords(ArrayList<JSONObject> records) {
        this.records = records;
        if (this.records.size() == 0) {
            noContentTv.setVisibility(View.VISIBLE);
        } else {
            noContentTv.setVisibility(View.GONE);
        }
        if (recordAdapter == null) {
            recordAdapter = new CustomObjectAdapter2(getActivityContext(),
                    R.layout.work_list, recordItems, this.records);
            recordAdapter.setNeedListEmptyHint(false);
            recordAdapter.setObjectId(objectId);

            lv_record.setAdapter(recordAdapter);
        }
        recordAdapter.refreshList(this.records);
        lv_record.setUpdateTime();
        lv_record.setLoading(2);
    }

    /**
     * Scans every entry without stopping early and compares each entry's string form; a null
     * operations array or an empty name match gives false.
     */
    private boolean hasOperation(String operation) {
        boolean hasOperation = false;
        if (operations != null) {
            for (int i = 0; i < operations.length(); i++) {
                Object o = operations.opt(i);
                if (o != null && o.toString().equals(operation)) {
                    hasOperation = true;
                }
            }
        }
        return hasOperation;
    }

    /**
     * Fills the header from a detail JSON object. Text fields come from optString, so missing keys
     * show as empty text. The two counts must be integer strings, because Integer.parseInt throws
     * on anything else, including an empty value. The related-people total is their sum plus one;
     * for example, counts "2" and "3" show "相关人(6人)".
     */
    final void bindDetail(JSONObject result) {
        String dataName = result.optString("dataName");
        String userName = result.optString("userName");
        String ownerName = result.optString("ownerName");
        String addTime = result.optString("addTime");
        String status = result.optString("statusName");
        String reletiveCount = result.optString("principalCount");
        String principalCount = result.optString("relevantCount");
        String reletiveUserName = result.optString("principalUserName");
        String principalUserName = result.optString("relevantUserName");
        String recordCount = result.optString("records");
        dependentDynamicTv.setText("相关动态(" + recordCount + ")");

        userId = result.optString("userId");
        this.dataName = dataName;
        int relevantCount = Integer.parseInt(reletiveCount)
                + Integer.parseInt(principalCount) + 1;
        // Object "8" uses the contract layout with money fields; every other object uses the
        // generic template with status, time and user lines.
        if (!"8".equals(objectId)) {//合同类型特殊单独对待
            if (showTemplateDetail) {
                detailTemplateView = getLayoutInflater().inflate(R.layout.template_details, null);
                objectHeadLayout.addView(detailTemplateView);

                dataNameTv = (TextView) detailTemplateView.findViewById(R.id.dataName_tv);
                statusTv = (TextView) detailTemplateView.findViewById(R.id.status_tv);
                addTimeTv = (TextView) detailTemplateView.findViewById(R.id.addTime_tv);
                addUserNameTv = (TextView) detailTemplateView.findViewById(R.id.addUserName_tv);
                flowUserNameTv = (TextView) detailTemplateView.findViewById(R.id.flowUserName_tv);
            }
            // Status is shown only when it is non-empty and not "0"; otherwise its view is hidden,
            // and nothing here makes it visible again.
            if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
                statusTv.setText(status);
            } else {
                statusTv.setVisibility(View.GONE);
            }
            if ("6".equals(objectId)) {
                flowUserNameTv.setText("跟进人:" + ownerName);
                dataNameTv.setText(dataName);
                String add = DateUtils.formatTime(addTime);
                addTimeTv.setText("创建时间:" + add);
                addUserNameTv.setText("创建人:" + userName);
            } else if ("7".equals(objectId)) {
                String companyName = result.optString("company");
                dataNameTv.setText(dataName);
                addTimeTv.setText(companyName);
                String add = DateUtils.formatTime(addTime);
                addUserNameTv.setText("创建时间:" + add);
                flowUserNameTv.setText("创建人:" + userName);
            } else if ("4".equals(objectId)) {//4 线索
                flowUserNameTv.setText("跟进人:" + ownerName);
                dataNameTv.setText(dataName);
                String add = DateUtils.formatTime(addTime);
                addTimeTv.setText("创建时间:" + add);
                addUserNameTv.setText("创建人:" + userName);
            } else if ("5".equals(objectId)) {//5 客户
                dataNameTv.setText(dataName);
                flowUserNameTv.setText("跟进人:" + ownerName);
                String add = DateUtils.formatTime(addTime);
                addTimeTv.setText("创建时间:" + add);
                addUserNameTv.setText("创建人:" + userName);
            } else {
                dataNameTv.setText(dataName);
                String add = DateUtils.formatTime(addTime);
                addTimeTv.setText("创建时间:" + add);
                addUserNameTv.setText("创建人:" + userName);
            }
        } else {//合同
            if (showTemplateDetail) {
                detailTemplateView = getLayoutInflater().inflate(R.layout.contract_details, null);
                objectHeadLayout.addView(detailTemplateView);

                dataNameTv = (TextView) detailTemplateView.findViewById(R.id.dataName_tv);
                creatorTv = (TextView) detailTemplateView.findViewById(R.id.tv_creater);
                addTimeTv = (TextView) detailTemplateView.findViewById(R.id.tv_addTime);
                contractMoneyTv = (TextView) detailTemplateView.findViewById(R.id.tv_contractMoney);
                returnedMoneyTv = (TextView) detailTemplateView.findViewById(R.id.tv_returned_money);
                // The receivable views belong to the header rather than the contract template, so
                // they are found through headView and made visible only for contracts.
                receivableRelativeLayout = (RelativeLayout) headView.findViewById(R.id.rel_receivable_situation);
                receivableSituationLayout = (LinearLayout) headView.findViewById(R.id.ll_receivable_situation);
                receivableSituationLayout.setVisibility(View.VISIBLE);
                receivableRelativeLayout.setOnClickListener(new ReceivableClickListener(this));
            }
            dataNameTv.setText(dataName);
            creatorTv.setText("创建人:" + userName);
            String add = DateUtils.formatTime(addTime);
            addTimeTv.setText("创建时间:" + add);
            String totalMoney = result.optString("totalMoney");
            String reciveMoney = result.optString("reciveMoney");
            // "#,###.##" groups thousands and keeps at most two decimals, so "1234567.5" shows as
            // "1,234,567.5". Both amounts must parse as doubles, because Double.parseDouble throws
            // on an empty or non-numeric string.
            DecimalFormat df = new DecimalFormat("#,###.##");
            double t = Double.parseDouble(totalMoney);
            double r = Double.parseDouble(reciveMoney);
            String totalMoneyStr = df.format(t);
            String reciveMoneyStr = df.format(r);
            contractMoneyTv.setText("合同金额:" + totalMoneyStr);
            returnedMoneyTv.setText(reciveMoneyStr);
        }
        relevantTv.setText(
                "相关人(" + relevantCount + "人)");
    }

    /**
     * Rebuilds the linked-object grid from "objectList". The expand toggle is hidden for 8 items
     * or fewer. An empty list hides the grid and its divider. With one or two items the grid uses
     * two columns.
     */
    final void bindLinkedObjects(JSONObject result) {
        JSONArray itemJson = result.optJSONArray("objectList");
        if (objectList == null) {
            objectList = new ArrayList<>();
        } else {
            objectList.clear();
        }
        for (int i = 0; i < itemJson.length(); i++) {
            JSONObject obj = itemJson.optJSONObject(i);
            ObjectLinkItem item = new ObjectLinkItem();
            item.setCount(obj.optString("count"));
            item.setObjectName(obj.optString("objectName"));
            item.setLinkObjectId(obj.optString("linkObjectId"));
            item.setLinkDataId(obj.optString("linkDataId"));
            item.setLinkFiledName(obj.optString("linkFiledName"));
            item.setLinkType(obj.optString("linkType"));
            objectList.add(item);
        }

        if (objectList.size() <= 8) {
            switchExpandLayout.setVisibility(View.GONE);
        }
        if (objectList.size() == 0) {
            controlsGridView.setVisibility(View.GONE);
            controlsLineTv.setVisibility(View.GONE);
        } else {
            if (objectList.size() <= 2) {
                controlsGridView.setNumColumns(2);
            }
            // Collapsing resets the arrow to its collapsed angle each time the grid is rebuilt.
            isExpanded = false;
            showRotateAnimation(switchExpandBtn, isExpanded);

            controlsGridView.setAdapter(new ControlsAdapter(this, getActivityContext(), objectList,
                    R.layout.controls_item));
            // Measuring the first item needs at least one item, which the empty check above
            // guarantees. measure(0, 0) passes UNSPECIFIED specs, so the item takes its natural
            // height.
            View view = controlsGridView.getAdapter().getView(0, null, controlsGridView);  //先绘制第一个Item
            view.measure(0, 0);  //计算宽高
            int itemHeight = view.getMeasuredHeight();
            ViewGroup.LayoutParams params = controlsGridView.getLayoutParams();
            //GridLayout中的控件必须要显示的指定layout_width，layout_height
            //如果不想显示的测量他的宽高的话则需要调用setLayoutParams给他传值
            if (objectList.size() <= 4) {
                params.height = itemHeight * 1;
            } else {
                params.height = itemHeight * 2;  //两行的情况
            }
            controlsGridView.setLayoutParams(params);
            controlsGridView.setOnItemClickListener(new ControlsItemClickListener(this));
        }
    }

    /**
     * With a zero duration and fill-after, the icon jumps straight to the end angle and stays
     * there: 180 degrees when expanded, and 360 degrees (the same as upright) when collapsed. The
     * pivot is the view's current centre.
     */
    public void showRotateAnimation(View view, boolean isExpanded) {
        int startDegree;
        int endDegree;
        if (isExpanded) {
            startDegree = 0;
            endDegree = 180;
        } else {
            startDegree = 180;
            endDegree = 360;
        }
        float centerX = view.getWidth() / 2.0F;
        float centerY = view.getHeight() / 2.0F;
        RotateAnimation animation = new RotateAnimation(startDegree, endDegree, centerX, centerY);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Posts the object and data ids; the result reaches DetailResponseListener, which holds this
     * activity.
     */
    final void requestDetail() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("objectId", objectId));
        params.add(new BasicNameValuePair("dataId", dataId));
        NetUtils.postAsync(ApiConstants.DETAIL_URL,
                params, new DetailResponseListener(this));
    }

    private void initListView() {
        // Both pull-to-refresh and load-more are enabled; requestRecords later turns load-more off
        // once the page limit is passed.
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setListviewListener(new ObjectRecordsRefreshListener(this));
        lv_record.clearDefaultSelector();
        lv_record.setDivider(null);
        lv_record.setOnItemClickListener(new ObjectRecordItemClickListener(this));
        // Starting with an empty list lets a load-more append safely even before the first refresh
        // result has arrived.
        records = new ArrayList<JSONObject>();

        in_dynamic_btn.setOnClickListener(new DynamicBtnClickListener(this));
        in_dynamic_btn.setOnTouchListener(new DynamicBtnTouchListener(this));
    }

    /**
     * Requests one page of 50 records. A refresh restarts at page 1. A load-more past maxPageNum
     * marks the list as finished and disables bottom refresh instead of sending a request. The
     * response goes to RecordsResponseListener with the same isRefresh flag, so the result is
     * either replaced or appended.
     */
    public void requestRecords(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > maxPageNum) {
                lv_record.setLastLoading(true);
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
        }
        String url = "";
        // Public records ("1") and private records are served by different endpoints.
        if ("1".equals(isPublic)) {
            url = ApiConstants.PUBLIC_RECORDS_URL;
        } else {
            url = ApiConstants.RECORDS_URL;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("objectId", objectId));
        params.add(new BasicNameValuePair("dataId", dataId));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        params.add(new BasicNameValuePair("pageSize", "50"));
        if (!TextUtils.isEmpty(linkObjectId)) {
            params.add(new BasicNameValuePair("linkObjectId", linkObjectId));
        }
        if (!TextUtils.isEmpty(linkDataId)) {
            params.add(new BasicNameValuePair("linkDataId", linkDataId));
        }
        // isPublic is sent only when the extra was present.
        if (!TextUtils.isEmpty(isPublic)) {
            params.add(new BasicNameValuePair("isPublic",
                    isPublic));
        }
        NetUtils.postAsync(url, params, new RecordsResponseListener(this, isRefresh));
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A refresh broadcast reloads page 1, except when it comes from the convert-submit
        // request. That case is handled through onActivityResult code 300, which closes this
        // screen.
        if ("action.refresh".equals(action)) {
            String requestUrl = intent.getStringExtra("requestUrl");
            if (!TextUtils.isEmpty(requestUrl)) {
                if (!requestUrl.startsWith(ApiConstants.CONVERT_SUBMIT_URL)) {
                    requestRecords(true);
                }
            } else {
                requestRecords(true);
            }
        }
    }

    /**
     * With exactly one type id, the dialog is skipped and conversion starts with index 0.
     * Otherwise each id is shown by its cached title, and SelectDialogListener receives the same
     * ids array, so the chosen index maps back to a type id. An empty array goes to the dialog
     * branch.
     */
    public void showSelectDialog(String objectId, String text,
                                 final String[] typeIds) {
        if (typeIds.length == 1) {
            convertToCustomer(objectId, typeIds, null, 0);
        } else {
            final String[] displayNames = new String[typeIds.length];
            for (int i = 0; i < typeIds.length; i++) {
                displayNames[i] = ObjectConfigCache.getTitleOf(objectId,
                        typeIds[i]);
            }
            CommonUtils
                    .buildListDialog(getActivityContext(),
                            text,
                            displayNames,
                            new SelectDialogListener(this, objectId,
                                    typeIds))
                    .show();
        }
    }


    /**
     * Builds the title-bar menu from the operations array, which must be non-null here, unlike in
     * hasOperation. Names are matched with "X".equals(o), so only string entries count. The record
     * entry is always appended, so the array is never empty and the help button is always set. For
     * example, ["ChangeUser","Delete"] on a public customer gives [get, delete, record].
     */
    public void buildOperationMenu() {
        List<String> temp = new ArrayList<String>();
        boolean addGroupOperation = false;// 转为群组
        for (int i = 0; i < operations.length(); i++) {
            Object o = operations.opt(i);
            if (o != null) {
                if ("UpdateContract".equals(o)) {
                    updateContractFlag = true;
                }
                // The group entry is offered only for object "5", and it is placed after the
                // operation entries.
                if ("ToGroup".equals(o) && "5".equals(objectId)) {
                    addGroupOperation = true;
                }
                if ("ConvertCusomer".equals(o)) {
                    temp.add(becomeCustomerText);
                }
                if ("ChangeUser".equals(o)) {
                    temp.add(giveOthersText);
                }
                if ("ReturnHighSea".equals(o)) {
                    temp.add(backOpenSeaText);
                }
                if ("Delete".equals(o)) {
                    temp.add(deleteText);
                }
                if ("Distributle".equals(o)) {
                    temp.add(distributeText);
                }
            }

        }
        // 如果当前有群的权限，则加上转为群。
        if (addGroupOperation) {
            temp.add(toGroupText);
        }
        temp.add(recordText);
        // For public leads and customers, "get" goes first, and the return-to-pool and transfer
        // entries are removed by value, because neither applies to a record in the pool.
        if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)
                && ("5".equals(objectId) || "4".equals(objectId))) {
            temp.add(0, getText);
            temp.remove(backOpenSeaText);
            temp.remove(giveOthersText);
        }
        operationItems = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            operationItems[i] = temp.get(i);
        }
        if (operationItems != null && operationItems.length > 0) {
            titleFragment.setHelpButton(R.drawable.icon_more_selector,
                    new OperationMenuListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // An empty Intent replaces null data, so the extras below can always be put.
        if (data != null) {
            intent = data;
        } else {
            intent = new Intent();
        }
        if (resultCode == RESULT_OK) {
            // Code 100 marks this screen's result as changed, then falls through to refresh the
            // records.
            if (requestCode == 100) {
                setResult(RESULT_OK);
            }
            // Codes 200 and 300 close this screen and pass isPreviousUpdate back, so the previous
            // screen can reload; the 300 case comes from convertToCustomer.
            if (requestCode == 200) {
                intent.putExtra("isPreviousUpdate", true);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            if (requestCode == 300) {//线索转为客户
                intent.putExtra("isPreviousUpdate", true);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // Any other OK result reloads page 1 and passes an update flag from the child on to
            // this screen's caller.
            requestRecords(true);
            if (data != null) {
                if (data.getBooleanExtra("isPreviousUpdate", false)) {
                    setResult(RESULT_OK);
                }
            }
        }
        // Code 400 is handled separately, because the contact picker answers with result code 1
        // (RESULT_FIRST_USER), not RESULT_OK. Only the first selected contact is used, and a null
        // or empty selection sends nothing.
        if (requestCode == 400 && resultCode == 1 && data != null) {
            ArrayList<ContactBean> contactBeans = (ArrayList<ContactBean>) data
                    .getSerializableExtra("selectContacts");
            if (contactBeans != null && contactBeans.size() > 0) {
                ContactBean bean = contactBeans.get(0);
                List<NameValuePair> params = new ArrayList<>();
                String ur = ApiConstants.buildUrl(ApiConstants.ALLOT_URL);
                // The allot type is "0" for object "4" and "1" for every other object; this one
                // record is sent as the dataIds value.
                if ("4".equals(objectId)) {
                    params.add(new BasicNameValuePair("type", "0"));
                } else {
                    params.add(new BasicNameValuePair("type", "1"));
                }
                String allotToUserId = bean.getUserId();
                params.add(new BasicNameValuePair("allotToUserId", allotToUserId));
                params.add(new BasicNameValuePair("dataIds", dataId));
                NetUtils.postAsync(ur, params,
                        new AssignResultCallback(this, intent));
            }
        }
    }

}
