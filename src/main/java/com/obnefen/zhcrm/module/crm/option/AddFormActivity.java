/*
 * Hosts a data-entry form whose fields are parsed from a JSON definition passed in the launching
 * intent, and either hands the entered row back to the caller or posts it to the server. initForm
 * reads the intent extras and parses fieldList, then buildFieldViews lays out each editable field,
 * prefills it from a passed row or business card, and wires its chooser. Results from other
 * screens come back through onActivityResult, which routes each one by request code and index
 * extra to the matching entry in fieldList. On save, validateFields walks the fields, appends
 * their JSON and rebuilds formValues; finishWithData then returns that row through setResult,
 * while finishWithResult either posts the sub-data link or returns an empty row. fieldList,
 * mapData and formValues are shared by all of these steps, so initForm must run before any result
 * or save handling.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.addview.AddContactSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddLinearLayout;
import com.obnefen.zhcrm.module.crm.addview.AddPoiSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;
import com.obnefen.zhcrm.module.crm.addview.LinkageSelectField;
import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.addview.TableRowData;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.form.CrmFormBuilder;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   数据新增
 */
public class AddFormActivity extends JYActivity {
    /**
     *  当前的布局容器
     */
    protected AddLinearLayout container;
    /**
     *  顶部的导航栏
     */
    protected TitleFragment_Login titleFragment;
    /**
     *  各列表项 field依次排列
     */
    protected ArrayList<FormItem> fieldList;
    /**
     *  表单的json数据
     */
    JSONArray resultJson = new JSONArray();
    /***
     *  数据项的索引值
     */
    int itemIndex = -1;

    /**
     * 表格数据的删除布局
     */
    private LinearLayout deleteLayout;
    /**
     *  名片中的数据
     */
    private ObjectRecord businessCard;
    /**
     * User preference store, loaded in initForm and passed to CustomerCardUtils.restoreCardValues
     * for each field when business card values exist.
     */
    private SharedPreferences prefs;
    /**
     *  按字段名保存的各字段
     */
    private HashMap<String, FormItem> mapData;
    /**
     *  当前选择模块的标识
     */
    private String objectId;
    /**
     *  各字段的json定义
     */
    private String jsonView;
    /**
     *  DataName 字段的数据Id
     */
    private String dataName;
    /**
     *   指定的附属参数
     */
    private CustomParams relationParams;
    /**
     *  名片数据
     */
    private HashMap<String, String> businessCardValues;
    /**
     *   已经存在的条目
     */
    private ArrayList<TableRowData> existingItems = null;
    /**
     *  前后界面传递数据的 键值对
     */
    TableRowData formValues;

    /**
     *  保存的关联数据表项
     */
    private String relationDataIds = "";

    /**
     *  数据录入解耦的核心类 AddFormActivity 管理各Field的基类 FormItem 实现
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups and the "TABLE_SHOE_VALUES" extra must be read before
        // initForm(). That call builds the field views, which use titleFragment,
        // container and formValues straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_form_layout);
        container = (AddLinearLayout) findViewById(R.id.ll_container);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        // Null when a blank form is opened; when set, its value map prefills the fields and
        // buildFieldViews adds the delete/edit bar.
        formValues = (TableRowData) getIntent().getSerializableExtra("TABLE_SHOE_VALUES");

        initForm();
    }

    /**
     * Calls onShow on every field, then empties fieldList and mapData so that neither keeps
     * references to the fields after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fieldList != null && !fieldList.isEmpty()) {
            for (FormItem formItem : fieldList) {
                formItem.onShow();
            }
            fieldList.clear();
        }
        if (mapData != null) {
            mapData.clear();
        }
    }

    /**
     *  返回Activity时获取到的各参数值
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is tested in its own if statement, apart from the else-if chain below, so
        // it is checked for every result.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList dataSet = (ArrayList) data.getSerializableExtra("dataSet");
            String mappedItem = data.getStringExtra("mappedItem");
            int itemIndex = data.getIntExtra("itemIndex", -1);

            // If mappedItem is empty and the index is valid, the returned list is bound straight
            // into fieldList at that index. Otherwise mappedItem is parsed as a JSON object; an
            // empty mappedItem with index -1 also lands here, and the failed parse ends in the
            // catch.
            if (TextUtils.isEmpty(mappedItem) && itemIndex > -1) {
                final FormItem formItem1 = fieldList.get(itemIndex);
                formItem1.bindValue(dataSet);
            } else {
                AppLog.e("onActivityResult", "---" + mappedItem);
                try {
                    JSONObject jsonObject = new JSONObject(mappedItem);
                    Iterator<String> iterator = jsonObject.keys();
                    boolean exist = false;

                    if (fieldList != null) {
                        String key = "";
                        for (FormItem formItem : fieldList) {
                            // Clears every field's description and turns tips back on before the
                            // picked record is applied, so values from an earlier pick don't
                            // linger.
                            formItem.description = "";
                            formItem.showTips = true;
                        }

                        // Duplicate check: if any row already in the sub-table has a name equal to
                        // the picked record's Id, a toast is shown and exist keeps the copy loop
                        // below from running. Example: an existing row named 42 and a picked Id of
                        // 42 mean nothing is copied.
                        if (existingItems != null) {
                            for (int i = 0; i < existingItems.size(); i++) {
                                TableRowData item = existingItems.get(i);
                                if (item.getName().equals(jsonObject.optString("Id"))) {
                                    exist = true;
                                    CommonUtils.showToast((Context) this, (CharSequence) "该条数据已经存在");
                                    AppLog.e("该条数据已经存在", "该条数据已经存在");
                                    break;
                                }
                            }
                        }

                        // For each key of the picked record, every field takes the record's Id as
                        // formDataId. A field with nonzero precision whose paramName equals the
                        // key gets the value as its description and through onEvent; optInt passes
                        // 0 when Id isn't numeric.
                        while (!exist && iterator.hasNext()) {
                            key = iterator.next().toString();
                            for (FormItem formItem : fieldList) {
                                formItem.formDataId = jsonObject.optString("Id");
                                if (formItem != null && formItem.precision != 0) {
                                    if (formItem.paramName.equals(key)) {
                                        AppLog.e("====", formItem.labelName);
                                        formItem.description = jsonObject.optString(key);
                                        formItem.onEvent(jsonObject.optString(key), jsonObject.optInt("Id"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 地址定位
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            String addressDetail = data.getStringExtra("address");
            // Both coordinates default to -1 when the picker leaves them out.
            final double mLatitude = data.getDoubleExtra("latitude", -1);
            final double mLongitude = data.getDoubleExtra("longitude", -1);
            int itemIndex = data.getIntExtra("itemIndex", -1);
            // The index must be in range and point at an AddressInputItem; any other result is
            // ignored.
            if (itemIndex != -1 && itemIndex < fieldList.size() && (fieldList.get(itemIndex) instanceof AddressInputItem)) {
                final AddressInputItem addressInputField = (AddressInputItem) fieldList.get(itemIndex);
                // If the field already holds text, a dialog asks before overwriting it. The
                // negative button carries the 确定 label and the listener that gets the address,
                // while the positive 取消 button's listener receives only the coordinates.
                if (!TextUtils.isEmpty(addressInputField.getInputText())) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getSelf());
                    alertDialog.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
                    alertDialog.setTitle("提示");
                    alertDialog.setNegativeButton("确定", new FormAddressConfirmListener(this, addressInputField, addressDetail, mLatitude, mLongitude));
                    alertDialog.setPositiveButton("取消", new FormLocationPickListener(this, addressInputField, mLatitude, mLongitude));
                    alertDialog.create().show();
                } else {
                    // With an empty field, the address and coordinates are applied without asking.
                    addressInputField.setAddress(addressDetail, mLatitude, mLongitude);
                }
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            int itemIndex = data.getIntExtra("itemIndex", -1);
            if (itemIndex > -1) {
                // The field is cast to AddPoiSelectView with no type check, so request 104 must
                // only come from such a field.
                FormItem formItem = fieldList.get(itemIndex);
                String name = data.getStringExtra("name");
                ((AddPoiSelectView) formItem).setSelectedAddress(name);
            }
        } else if (requestCode == 105) {
            // This branch does not test resultCode: any non-null data with an index updates the
            // field, as long as it is an AddContactSelectView.
            if (null != data) {
                int itemIndex = data.getIntExtra("itemIndex", -1);
                if (itemIndex != -1) {
                    FormItem formItem = fieldList.get(itemIndex);
                    if (formItem instanceof AddContactSelectView) {
                        ArrayList list = (ArrayList) data.getSerializableExtra("selectContacts");
                        ((AddContactSelectView) formItem).setSelectedContacts(list);
                    }
                }
            }
        } else if (requestCode == 110) {
            if (data != null && resultCode == RESULT_OK) {
                int tableIndex = data.getIntExtra("TABLE_INDEX", -1);
                int itemIndex = data.getIntExtra(SubTableField.ITEM_INDEX_KEY, -1);
                String subIds = data.getStringExtra("RELATION_DATA_IDS");
                // TABLE_INDEX locates the SubTableField in fieldList; the ITEM_INDEX_KEY value, -1
                // when absent, is passed to saveItem unchanged.
                if (tableIndex != -1 && fieldList.get(tableIndex) instanceof SubTableField) {
                    SubTableField subTableField = (SubTableField) fieldList.get(tableIndex);
                    String row = data.getStringExtra("TABLE_SAVE_JSON");
                    TableRowData tableData = null;
                    // TABLE_SHOE_VALUES is read only when a saved JSON row is present.
                    // finishWithResult sends an empty TABLE_SAVE_JSON with a String in
                    // TABLE_SHOE_VALUES, so skipping the read keeps that String from being cast to
                    // TableRowData, and saveItem gets null.
                    if (!TextUtils.isEmpty(row)) {
                        tableData = (TableRowData) data.getSerializableExtra("TABLE_SHOE_VALUES");
                    }
                    subTableField.saveItem(row, tableData, itemIndex);
                }
            }
        } else if (requestCode == 106 && data != null && resultCode == RESULT_OK) {
            int itemIndex = data.getIntExtra("INDEX", -1);
            String showValue = data.getStringExtra("VIEW_STR");
            // The INDEX extra, not itemIndex, locates the LinkageSelectField here; the shown text
            // is set first, and dataJson is bound only when it is non-empty.
            if (itemIndex != -1 && fieldList.get(itemIndex) instanceof LinkageSelectField) {
                LinkageSelectField formItem = (LinkageSelectField) fieldList.get(itemIndex);
                formItem.setViewText(showValue);

                if (!TextUtils.isEmpty(data.getStringExtra("dataJson"))) {
                    formItem.bindValue(data.getStringExtra("dataJson"));
                }
            }
        }
    }

    /**
     * With CURRENT_MODE 1, the link is posted to the server instead of being returned locally.
     * Otherwise, once validation passes, the caller gets TABLE_INDEX and the item index with an
     * empty TABLE_SAVE_JSON and TABLE_SHOE_VALUES, which the 110 handler treats as no row data.
     * resultJson is reused here rather than recreated, unlike in finishWithData.
     */
    final void finishWithResult() {
        if (getIntent().getIntExtra("CURRENT_MODE", 0) == 1) {
            submitSubData();
        } else {
            if (validateFields(resultJson)) {
                if (formValues != null) {
                    Intent data = new Intent();
                    data.putExtra("TABLE_INDEX", getIntent().getIntExtra("TABLE_INDEX", -1));
                    data.putExtra("TABLE_SAVE_JSON", "");
                    data.putExtra("TABLE_SHOE_VALUES", "");
                    data.putExtra(SubTableField.ITEM_INDEX_KEY, itemIndex);

                    this.setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * 提交表单
     */
    private void submitSubData() {
        // Posts superDataId from the intent and the row's name as subDataIds. formValues must
        // already be non-null, because this path never runs validateFields. oneTimeData is added
        // only when a statistics time is stored, and FormSubmitCallback handles the response.
        String queryUrl = ApiConfig.eS;
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("superDataId", getIntent().getStringExtra("SUPER_DATA_ID")));
        paras.add(new BasicNameValuePair("subDataIds", formValues.getName()));
        if (!TextUtils.isEmpty(UserPreferences.getStatisticsTime())) {
            paras.add(new BasicNameValuePair("oneTimeData", UserPreferences.getStatisticsTime()));
        }
        NetUtils.postAsync(queryUrl, paras, new FormSubmitCallback(this));
    }

    final void finishWithData() {
        // A fresh array means repeated save attempts don't carry JSON entries over from an earlier
        // try.
        resultJson = new JSONArray();
        // When validation fails, nothing is returned and the activity stays open for correction.
        if (validateFields(resultJson)) {
            if (formValues != null) {
                AppLog.e("=====================", resultJson.toString());
                AppLog.e("=====================", formValues.getStringMap().toString());
                Intent data = new Intent();
                data.putExtra("TABLE_INDEX", getIntent().getIntExtra("TABLE_INDEX", -1));
                data.putExtra("TABLE_SAVE_JSON", resultJson.toString());
                data.putExtra("TABLE_SHOE_VALUES", formValues);
                data.putExtra(SubTableField.ITEM_INDEX_KEY, itemIndex);
                data.putExtra("RELATION_DATA_IDS", relationDataIds);

                this.setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Walks fieldList in order, appending each field's JSON to jsonArray and collecting its
     * display text and value under its key. It builds a new formValues named by the DataName
     * field, and returns true only when every shown field validates.
     */
    boolean validateFields(JSONArray jsonArray) {
        try {
            HashMap<String, String> displayMap = new HashMap<String, String>();
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            for (FormItem formItem : fieldList) {
                if (formItem.viewIndex > -1) {
                    String key = formItem.paramName;
                    boolean validate = formItem.fillJson(jsonArray);
                    // Fields with precision 1 are stored under paramName plus
                    // CrmFormBuilder.mappedSuffix, so a field named Owner gets the key Owner
                    // followed by that suffix; buildFieldViews reads values back with the same
                    // rule.
                    if (formItem.precision == 1) {
                        key = key + CrmFormBuilder.mappedSuffix;
                    }
                    displayMap.put(key, formItem.getDisplayText());
                    valueMap.put(key, formItem.getValue2());
                    // Returns false at the first invalid field; the partial maps are dropped, and
                    // formValues keeps its previous value.
                    if (!validate) {
                        return false;
                    }
                } else if (formItem.viewIndex < 0 && (formItem.isMultiSelect())) {
                    if (formItem.edited || formItem.visible) {
                        formItem.fillJson(jsonArray);
                    }
                }
                // The field named DataName supplies the row's name through formDataId even when it
                // isn't shown; if no such field exists, dataName keeps its previous value.
                if (formItem.paramName.equals("DataName")) {
                    dataName = formItem.formDataId;
                }
            }
            // formValues is replaced only after every field has passed.
            formValues = new TableRowData(dataName, displayMap, valueMap);
            return true;
        } catch (Exception e) {
            // Any exception thrown while filling a field counts as a failed validation.
            e.printStackTrace();
        }

        return false;
    }

    private void buildFieldViews() {
        // Nothing is built when fieldList is null or empty, as after a failed parse in initForm.
        if (fieldList != null && !fieldList.isEmpty()) {
            LinearLayout layout = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
            ((TextView) layout.findViewById(R.id.tv_small_title)).setText("基本信息");
            container.addView(layout);

            // Card values are built once from the passed business card and reused on later calls.
            if (businessCard != null && businessCardValues == null) {
                businessCardValues = CustomerCardUtils.buildCardMap(businessCard);
            }

            for (int i = 0; i < fieldList.size(); i++) {
                FormItem formItem = fieldList.get(i);
                // Every field is indexed by paramName, including fields that are not laid out; a
                // repeated paramName overwrites the earlier entry.
                mapData.put(formItem.paramName, formItem);

                formItem.suffix = objectId;
                if (businessCardValues != null) {
                    // When card values exist, each field is offered them through the stored
                    // preferences before it is laid out.
                    CustomerCardUtils.restoreCardValues(prefs, formItem, "7", businessCardValues);
                }
                // Only fields with edited set are laid out, prefilled and given a chooser; the
                // others stay in fieldList for validation only.
                if (formItem.edited) {
                    formItem.addToLayout(container, getSelf());
                    formItem.showTips = true;
                    // Relation parameters go only to a RelatedDataItem named DataName, and only
                    // when the intent supplied them.
                    if ((formItem instanceof RelatedDataItem) && formItem.paramName.equals("DataName")) {
                        if (relationParams != null) {
                            ((RelatedDataItem) formItem).addParams(relationParams.getParams());
                        }
                    }
                    // 填充具体的数据值
                    if (formValues != null && formValues.getValueMap() != null) {
                        String key = formItem.paramName;
                        if (formItem.precision == 1) {
                            key = key + CrmFormBuilder.mappedSuffix;
                        }
                        // Values that are null or equal to "-" are left unbound.
                        if (!"-".equals(formValues.getValueMap().get(key)) && formValues.getValueMap().get(key) != null) {
                            formItem.bindValue(formValues.getValueMap().get(key));
                        }
                        // formDataId takes the row's name whether or not a value was bound.
                        formItem.formDataId = formValues.getName();
                    }
                    formItem.setChooser(new AddFormIndexListener(this));

                    if (formItem instanceof LinkageSelectField) {
                        ((LinkageSelectField) formItem).setFieldIdMode(1);
                    }
                }
            }

            if (formValues != null) {
                // For an existing row, the layout_delete_edit bar is added, and its reference
                // replaces the layout inflated in initForm; taps on it go to AddFormSaveListener.
                deleteLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_delete_edit, null);
                deleteLayout.setOnClickListener(new AddFormSaveListener(this));
                container.addView(deleteLayout);
            }

            // When card data is present, the form validates and returns at once, so a card that
            // passes validation finishes the activity without any user input.
            if (businessCardValues != null) {
                finishWithData();
            }
        }
    }

    public void initForm() {
        // mapData and prefs must exist before buildFieldViews runs at the end of this method.
        mapData = new HashMap<String, FormItem>();
        prefs = UserPreferences.getUserPreferences();

        businessCard = (ObjectRecord) getIntent().getSerializableExtra("businessCard");
        itemIndex = getIntent().getIntExtra(SubTableField.ITEM_INDEX_KEY, -1);
        existingItems = (ArrayList) getIntent().getSerializableExtra(SubTableField.LIST_DATA_KEY);
        relationParams = (CustomParams) getIntent().getSerializableExtra("REQUEST_PARAMS_RELATION");

        // A missing TITLE_TOP extra makes the title read 新增null, because Java string concatenation
        // renders null as text.
        titleFragment.setTitle("新增" + getIntent().getStringExtra("TITLE_TOP"));
        titleFragment.setCommitButton("保存", new AddFormClickListener(this));

        deleteLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);

        objectId = getIntent().getStringExtra("OBJECT_ID");
        jsonView = getIntent().getStringExtra("JSON_VIEW");
        try {
            // If JSON_VIEW is absent or is not a JSON array, the exception is caught and fieldList
            // keeps its earlier value; when that is null, buildFieldViews draws nothing.
            fieldList = CrmFormBuilder.parseFields(objectId, "-100", 0, new JSONArray(jsonView), null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildFieldViews();
    }

    /**
     * Starts at -1, the same no-selection value used by itemIndex and the index extras.
     */
    int selectedIndex = -1;
}
