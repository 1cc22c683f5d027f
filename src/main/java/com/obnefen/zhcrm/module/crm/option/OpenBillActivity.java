/*
 * Form screen for adding or editing invoice records, driven by a serialized FormField passed as
 * "AddLayoutBuilder". onCreate reads the invoice flag and builder, initForm sets the title and
 * commit button, and initBasicInfo lays out the main items plus an add-bill section. Adding a
 * sub-bill parses the builder's value JSON into a new item group and stores it in subBillMap.
 * submitBill adds the main items to that map, turns every group's JSON into name/value params plus
 * builder attributes, and posts them asynchronously to the builder's URL.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.addview.AddLinearLayout;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.form.CrmFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBillActivity extends JYActivity {

    @InjectView(id = R.id.ll_container)
    private AddLinearLayout ll_container;

    /**
     * The annotation's click attribute names delete(View) below as this button's handler.
     */
    @InjectView(click = "delete", id = R.id.btn_delete)
    private Button btn_delete;

    private TitleFragment_Login titleFragment;

    private String objectName = null;
    private String objectKey = null;

    /**
     * Set by applyEditState. In mode 1 it decides whether new sub-bill fields are cleared or
     * refreshed.
     */
    private boolean addButtonsShown = false;

    /**
     * Suffix for subBillMap keys. addSubBill reads it and submitBill post-increments it.
     */
    private int subBillCount = 0;

    /**
     * Source of mode, kind, title, URL, value JSON and extra attributes for the whole screen.
     */
    FormField builder;
    ArrayList<FormItem> items;
    /**
     * Maps group key to field list; submitBill walks every entry in HashMap order, which is
     * unspecified.
     */
    HashMap<String, ArrayList<FormItem>> subBillMap;
    LoadingDialog loadingDialog;
    /**
     * Recreated by applyEditState when kind is 2.
     */
    private View addBillView;

    // 是否开票
    private int invoiceMode;

    int subObjectId = -1;

    int pendingIndex = -1;

    /**
     * Adds one sub-bill group under billView's ll_add_group and hides the base row. Each field of
     * the group gets a selection listener over that group's list. The delete icon gets the views
     * and the map key of the group.
     */
    final void addSubBill(final LinearLayout baseLayout, View billView,
                          ImageView ivAdd) {
        String jsonStr = builder.getValue();

        // An empty value JSON leaves everything as it was, with the base row still visible.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        // The base row is hidden before parsing and shown again by the catch below if parsing
        // fails.
        baseLayout.setVisibility(View.GONE);

        final LinearLayout addLayout = (LinearLayout) billView.findViewById(R.id.ll_add_group);

        ArrayList<FormItem> subItems = null;
        String key = null;

        try {

            JSONArray jsonArray = new JSONArray(builder.getValue());
            subItems = CrmFormBuilder.parseFields("temp", "", 0, jsonArray, null, null, null);

            // With subBillCount 0 the key is "temp_0"; the count is not advanced here.
            key = "temp" + "_" + subBillCount;

            subBillMap.put(key, subItems);

        } catch (JSONException e) {
            // On a parse error no group is added and the base row is shown again.
            e.printStackTrace();
            baseLayout.setVisibility(View.VISIBLE);
            return;
        }

        // 新增开票标题
        LinearLayout billLayout = (LinearLayout) View.inflate(getSelf(), R.layout.item_open_sub_bill, null);
        TextView tvTitle = (TextView) billLayout.findViewById(R.id.tv_small_title);
        tvTitle.setText("新增开票");
        ImageView ivAdd1 = (ImageView) billLayout.findViewById(R.id.iv_add);
        ivAdd1.setVisibility(View.VISIBLE);
        ivAdd1.setImageResource(R.drawable.icon_delete_link);

        LinearLayout llAddLayout = (LinearLayout) billLayout.findViewById(R.id.ll_add_info);

        for (int i = 0; i < subItems.size(); i++) {
            FormItem field = subItems.get(i);
            field.addToLayout(llAddLayout, getSelf());
            // && binds tighter than ||, so fields are cleared in mode 0, or in mode 1 once
            // applyEditState has run, and refreshed otherwise.
            if (builder.getMode() == 1 && addButtonsShown
                    || builder.getMode() == 0) {
                field.onClear();
            } else {
                field.onRefresh();
            }
            field.setChooser(new OpenBillSelectionListener(this, subItems));
        }

        ivAdd1.setOnClickListener(new LinkRemoveClickListener(this, addLayout,
                billLayout, baseLayout, ivAdd, key));

        addLayout.addView(billLayout);

    }

    /**
     * Mode 1 uses the type name, or "编辑信息" when it is empty, and the "保存" button text. The commit
     * button is added only in mode 0 or when the builder has a custom URL, so edit mode without
     * one has no button.
     */
    private void initForm() {
        int mode = builder.getMode();

        objectName = builder.getObjectId();
        objectKey =builder.getTypeId();
        String typeName = builder.getTypeName();

        titleFragment.setTitle(typeName);
        String confirm = getString(R.string.btn_positive);

        if (mode == 1) {

            if (!TextUtils.isEmpty(typeName)) {
                titleFragment.setTitle(typeName);
            } else {
                titleFragment.setTitle("编辑信息");
            }

            confirm = "保存";

        }

        if (mode == 0 || builder.isCustomUrl()) {
            titleFragment.setCommitButton(confirm, new OpenBillConfirmListener(this));

        }

        initBasicInfo();

    }

    /**
     * Collects every group's field values and posts them; nothing is sent if an on-screen field
     * rejects its value.
     */
    final void submitBill() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // On the first submit the main items take key objectName_N; after the post-increment the
        // next key uses N+1.
        if (!subBillMap.containsValue(items))
            subBillMap.put(objectName + "_" + subBillCount++,
                    items);

        JSONArray array = new JSONArray();

        for (String key : subBillMap.keySet()) {
            ArrayList<FormItem> subFields = subBillMap.get(key);

            try {
                for (int i = 0; i < subFields.size(); i++) {
                    FormItem field = subFields.get(i);
                    // Fields on screen (viewIndex above -1) must fill successfully. The first
                    // failure returns before the dialog or the request, and the submit is
                    // abandoned.
                    if (field.viewIndex > -1) {
                        if (!field.fillJson(array))
                            return;

                    } else if (field.viewIndex < 0
                            && field.isMultiSelect()
                            && (field.edited || field.visible)) {
                        // Off-screen fields count only if they are multi-select and either edited
                        // or visible, and their result is ignored.
                        field.fillJson(array);

                    }
                }

            } catch (Exception e) {
                // An exception skips the rest of that group's fields, but the other groups are
                // still collected.
                e.printStackTrace();
            }
        }
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Missing "paramName" or "paramValue" keys become empty strings through optString.
                JSONObject jsonObj = array.optJSONObject(i);
                params.add(new BasicNameValuePair(jsonObj.optString("paramName"),
                        jsonObj.optString("paramValue")));
            }

            // Attributes are added only when at least one field produced a value; otherwise the
            // post goes out with no params.
            if (builder.getAttributes().size() > 0) {
                for (Map.Entry<String, String> entry : builder.getAttributes().entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();

                    params.add(new BasicNameValuePair(k, v));

                }
            }

        }

        // The dialog is stored so that onDestroy can dismiss it if the screen closes during the
        // request.
        loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "提交中");
        NetUtils.postAsyncNoProgress(builder.getUrl(),
                params, new OpenBillSubmitCallback(this));

    }

    private void initBasicInfo() {
        items = builder.buildItems();
        // No items means the form cannot be built, so the screen closes.
        if (items == null || items.isEmpty()) {
            CommonUtils.showToastShort(getSelf(), "数据错误！");
            finish();
            return;
        }

        if (items != null && !items.isEmpty()) {


            // 基本信息标题
            LinearLayout titleLayout = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
            TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_small_title);
            tvTitle.setText("基本信息");
            ll_container.addView(titleLayout);

            for (int i = 0; i < items.size(); i++) {
                FormItem field = items.get(i);
                // Main fields take the object name as their suffix, while sub-bill fields are
                // parsed with the prefix "temp".
                field.suffix = objectName;
                field.addToLayout(ll_container, getSelf());
                field.setChooser(new OpenBillIndexListener(this));
            }
        }

        // The add-bill section always comes after the main fields.
        addBillView = createAddBillView();
        ll_container.addView(addBillView);

        if (builder.getMode() == 1) {
            applyEditState();
        }
    }

    /**
     * Builds the add-bill section with an add icon that toggles it. In invoice mode 1 with builder
     * mode 1, one sub-bill is added immediately.
     */
    private View createAddBillView() {
        final View billView = View.inflate(getSelf(), R.layout.item_open_bill_layout, null);
        TextView tvTitle = (TextView) billView.findViewById(R.id.tv_small_title);
        ImageView ivAdd = (ImageView) billView.findViewById(R.id.iv_add);

        tvTitle.setText("新增开票");

        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setImageResource(R.drawable.icon_add_link);

        final LinearLayout basicLayout = (LinearLayout) billView
                .findViewById(R.id.ll_basic);



        ivAdd.setOnClickListener(new OpenBillToggleListener(this, basicLayout,
                billView, ivAdd));

        // Called from initBasicInfo before applyEditState, so this first sub-bill's fields are
        // refreshed rather than cleared.
        if (invoiceMode == 1 && builder.getMode() == 1) {
            addSubBill(basicLayout, billView, ivAdd);
        }

        return billView;
    }

    private void applyEditState() {

        if (items == null) {

            return;
        }
        // Set before the kind-2 rebuild below, so sub-bill fields created there are cleared.
        addButtonsShown = true;
        for (FormItem field : items) {
            if (field.edited) {
                // Edited fields that have a view are shown and cleared, and non-edited fields are
                // hidden.
                if (field.viewIndex != -1) {
                    field.setVisible(View.VISIBLE);
                    field.onClear();
                }

            } else {
                field.setVisible(View.GONE);
            }
        }

        // The delete button appears only when the builder reports a hint.
        if (builder.isHasHint()) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }


        // 重新创建开票视图
        if (builder.getKind() == 2) {
            // The old section is removed from the layout and a new one is built in its place.
            ll_container.removeView(addBillView);
            addBillView = createAddBillView();
            ll_container.addView(addBillView);
        }
    }

    public void delete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setMessage("是否删除这条记录？");
        builder.setTitle("提示");
        // The confirm text sits on the negative button and runs OpenBillDeleteListener; the cancel
        // button only closes the dialog.
        builder.setNegativeButton("确定", new OpenBillDeleteListener(this));

        builder.setPositiveButton("取消", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_bill_layout);

        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("添加");

        // The map and invoiceMode must be ready before initForm, which leads to createAddBillView
        // and addSubBill.
        subBillMap = new HashMap<String, ArrayList<FormItem>>();

        invoiceMode = getIntent().getIntExtra("isInvoice", 0);

        builder = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");
        // Without a builder there is nothing to lay out, so the screen closes.
        if (null == builder) {
            CommonUtils.showToastShort(getSelf(), "数据错误！");
            finish();
            return;
        } else {
            initForm();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (items != null && !items.isEmpty()) {
            for (FormItem field : items) {
                // Every main field gets onShow before the list is cleared.
                field.onShow();
            }

            items.clear();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
