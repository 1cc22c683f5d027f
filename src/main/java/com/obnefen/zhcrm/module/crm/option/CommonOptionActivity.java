/*
 * Builds and submits a form from the FormField passed in the intent, and feeds results from picker
 * screens back into its fields. onCreate calls initTitleBar, then reads the FormField and its
 * display mode, then calls the subclass's initData; requestDetail posts the FormField's list
 * request with ConfigRequestCallback. submit first turns fieldItems into a JSON "params" array
 * through collectParams (or customer and contact arrays for the split URL). It then gathers
 * picker, relation, photo and attachment values into a params object and sends it with
 * ApprovalSubmitCallback. onActivityResult routes each result to the field at the returned index,
 * and linkRelatedData and linkTableData reset the fields linked to the chosen records.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.addview.AddContactSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddLinearLayout;
import com.obnefen.zhcrm.module.crm.addview.AddPhotoView;
import com.obnefen.zhcrm.module.crm.addview.AddPoiSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddUserSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;
import com.obnefen.zhcrm.module.crm.addview.LinkageSelectField;
import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.addview.TableRowData;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.RelationFieldView;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字段表单页面的公共基类
 */
public abstract class CommonOptionActivity extends JYActivity {

    protected TitleFragment_Login titleFragment;
    protected LinearLayout layout;
    protected AddLinearLayout container;
    /**
     * fieldItems is the list that collectParams, submit, the linking methods and onActivityResult
     * all walk; the itemIndex, INDEX and TABLE_INDEX extras in result intents are read as
     * positions in it.
     */
    protected ArrayList<FormItem> fields, fieldItems;
    /**
     * Set from layoutBuilder.getDisplayMode() in onCreate, before initData runs.
     */
    protected int type = 0;
    /**
     * Compared against "1", "-3" and "8" to decide file upload, location params and link keys; the
     * linking methods and request code 1 call objectType.equals, so a subclass must set it in
     * initData before those paths run.
     */
    protected String objectType = null;
    protected String objectId = null;
    protected String extraId = null;
    protected boolean submitting = false;
    /**
     * Filled by submit from the last AttachmentItem with a view index and read by addFiles; it
     * keeps its previous value if no such item is found on a later submit.
     */
    ArrayList<Attachment> attachments;
    /**
     * Filled by submit from the last AddPhotoView and read by addFiles in the same way as
     * attachments.
     */
    ArrayList<FileItem> pictures;
    protected JSONObject paramJson;
    protected HashMap<String, FormItem> detailMap;
    protected FormField layoutBuilder;
    protected int requestCode = -1;
    /**
     * Read from the "visitPlanId" intent extra in onCreate and passed to params only when
     * non-empty.
     */
    private String visitPlanId;

    /**
     * 刷新字段列表
     */
    public abstract void refreshFields();

    /**
     * 接收初始化数据
     */
    public abstract void initData();

    /**
     * 在加载数据前初始化界面，如标题栏
     */
    protected abstract void initTitleBar();

    /**
     * Adds nothing and returns 0 when objectType is "1". Otherwise each picture goes under
     * "Picture_i", and each attachment to upload goes under "Attachment_i", where i is its
     * position in the list, so keys can skip numbers. The ids of the remaining attachments are
     * joined under "attachIds". The return value counts only uploaded attachments, not pictures.
     * Example: [local file of 300, stored "a7", stored "b2"] yields Attachment_0, attachIds
     * "a7,b2", and a result of 300.
     */
    @SuppressWarnings("ConstantConditions")
    private int addFiles(com.b.a.i.b params) {
        int totalAttachmentSize = 0;
        if (!"1".equals(objectType)) {
            boolean existFile = false;
            if (pictures != null && !pictures.isEmpty()) {
                for (int i = 0; i < pictures.size(); i++) {
                    FileItem item = pictures.get(i);
                    params.a("Picture_" + i, new File(item.getPath()));
                    existFile = true;
                }
            }
            if (attachments != null && !attachments.isEmpty()) {
                String eId = null;
                for (int i = 0; i < attachments.size(); i++) {

                    // An entry with a local path, or with no record id, is uploaded as a file.
                    // Every other entry is sent only by its id.
                    if ((attachments.get(i).getLocalPath() != null) || (attachments.get(i).getRecordId() == 0)) {
                        params.a("Attachment_" + i, new File(attachments.get(i).getLocalPath()));
                        existFile = true;
                        totalAttachmentSize += attachments.get(i).getFileSize();
                    } else {
                        // The first id starts the list and each later one is appended after a
                        // comma, so there is no trailing separator.
                        if (eId == null) {
                            eId = attachments.get(i).getAttachmentId();
                        } else {
                            eId = eId + "," + attachments.get(i).getAttachmentId();
                        }
                    }
                }
                if (eId != null) {
                    params.a("attachIds", eId);
                }
            }
            // Sent for every objectType other than "1", as "0" when both lists are empty or hold
            // only stored attachments.
            params.a("existsFile", existFile ? "1" : "0");
        }
        return totalAttachmentSize;
    }

    /**
     * 整理联动多选字段的数据，以便传递和上传
     *
     * @param item
     * @param rid
     */
    private void linkTableData(SubTableField item, StringBuilder rid) {
        Map<String, String> tt = item.getValueMap();
        HashMap<String, String> dataJson = new HashMap<>();
        rid.delete(rid.length() - 1, rid.length());
        dataJson.put("dataId", rid.toString());
        if (tt != null) {
            for (Map.Entry<String, String> entry : tt.entrySet()) {
                for (int j = 0; j < fieldItems.size(); j++) {
                    // Set on each pass of the inner loop, but the value only changes with the
                    // outer map entry.
                    dataJson.put("linkFiledName", entry.getValue());
                    if (fieldItems.get(j) instanceof RelatedDataItem) {
                        RelatedDataItem relatedItem = (RelatedDataItem) fieldItems.get(j);
                        if (!TextUtils.isEmpty(relatedItem.getObjectId())) {
                            if (relatedItem.getObjectId().equals(entry.getKey())) {
                                relatedItem.clearSelection();
                                relatedItem.addParams(dataJson);
                                if (objectType.equals("8")) {
                                    dataJson.put("linkObjectId ", "8");
                                }

                                // Only the first field whose object id matches is reset; later
                                // fields with the same id are left as they are.
                                break;
                            }
                        }
                    } else if (fieldItems.get(j) instanceof SubTableField) {
                        SubTableField subTable = (SubTableField) fieldItems.get(j);
                        if (!TextUtils.isEmpty(subTable.getObjectId())) {
                            if (subTable.getObjectId().equals(entry.getKey())) {
                                subTable.clearItems();
                                subTable.setRequestParams(dataJson);
                                if (objectType.equals("8")) {
                                    dataJson.put("linkObjectId", "8");
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据所选数据的id整理与之联动的字段数据
     *
     * @param item
     * @param rid
     */
    @SuppressWarnings("unchecked")
    private void linkRelatedData(RelatedDataItem item, StringBuilder rid) {
        Map<String, String> tt = item.getExtraData();
        HashMap<String, String> dataJson = new HashMap<>();
        rid.delete(rid.length() - 1, rid.length());
        dataJson.put("dataId", rid.toString());
        if (tt != null) {
            for (Map.Entry<String, String> entry : tt.entrySet()) {
                for (int j = 0; j < fieldItems.size(); j++) {
                    dataJson.put("linkFiledName", entry.getValue());
                    if (fieldItems.get(j) instanceof RelatedDataItem) {
                        RelatedDataItem relatedItem = (RelatedDataItem) fieldItems.get(j);
                        if (!TextUtils.isEmpty(relatedItem.getObjectId())) {
                            if (relatedItem.getObjectId().equals(entry.getKey())) {
                                relatedItem.clearSelection();
                                relatedItem.addParams(dataJson);
                                if (objectType.equals("8") && "6".equals(relatedItem.getObjectId())) {
                                    dataJson.put("fromObjectId", "8");
                                }

                                break;
                            }
                        }
                    } else if (fieldItems.get(j) instanceof SubTableField) {
                        SubTableField subTable = (SubTableField) fieldItems.get(j);
                        if (!TextUtils.isEmpty(subTable.getObjectId())) {
                            if (subTable.getObjectId().equals(entry.getKey())) {
                                subTable.clearItems();
                                subTable.setRequestParams(dataJson);
                                if (objectType.equals("8") && "6".equals(subTable.getObjectId())) {
                                    dataJson.put("fromObjectId", "8");
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void putLocationParams(JSONArray paramsArray) throws JSONException {
        double x = layoutBuilder.getLatitude();
        double y = layoutBuilder.getLongitude();
        if (x == -1 || y == -1) {
            return;
        }
        String deviceNo = UserPreferences.getDeviceId(getSelf());
        String deviceName = Build.MODEL;
        // Formatted once, so the timestamp param and the hashed string hold the same second.
        String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Example: x of 31.5 gives "31.5", then the device id, the model name and the 14-digit
        // timestamp, with no separators; the longitude is not part of it.
        String encodeStr = "" + x + deviceNo + deviceName + dateStr;
        JSONObject latitude = new JSONObject();
        latitude.put("paramName", "index_x");
        latitude.put("paramValue", x);
        paramsArray.put(latitude);
        JSONObject longitude = new JSONObject();
        longitude.put("paramName", "index_y");
        longitude.put("paramValue", y);
        paramsArray.put(longitude);

        JSONObject deviceNoJson = new JSONObject();
        deviceNoJson.put("paramName", "deviceId");
        deviceNoJson.put("paramValue", deviceNo);
        paramsArray.put(deviceNoJson);

        JSONObject deviceNameJson = new JSONObject();
        deviceNameJson.put("paramName", "deviceName");
        deviceNameJson.put("paramValue", deviceName);
        paramsArray.put(deviceNameJson);

        JSONObject timestamp = new JSONObject();
        timestamp.put("paramName", "timestamp");
        timestamp.put("paramValue", dateStr);
        paramsArray.put(timestamp);

        //"encodeData"由经纬度x+deviceNo+deviceName+dateStr拼接后编码得到
        JSONObject encodeData = new JSONObject();
        encodeData.put("paramName", "encodeData");
        encodeData.put("paramValue", Md5Util.md5(encodeStr));
        paramsArray.put(encodeData);
    }

    /**
     * 将字段数据转换成接口可以接受的参数JSON串
     *
     */
    private boolean collectParams(JSONObject paramJson) {
        boolean valid = true;
        try {
            JSONArray paramsArray = new JSONArray();
            for (FormItem item : fieldItems) {
                if (item instanceof AddUserSelectView) {
                    // User pickers are serialized here only when layoutBuilder.isSystemObject() is true.
                    // Otherwise submit adds them as form params.
                    if (layoutBuilder.isSystemObject()) {
                        valid = ((AddUserSelectView) item).addJsonParams(paramsArray);
                    }
                    if (!valid) {
                        return false;
                    }
                } else {
                    if (item.viewIndex > -1) {
                        valid = item.fillJson(paramsArray);
                        if (!valid) {
                            return false;
                        }
                    } else if (item.viewIndex < 0 && item.isMultiSelect() && item.edited && item.visible) {
                        item.fillJson(paramsArray);
                    }
                }

            }
            // Uses the constant on the left, so a null objectType simply skips location params.
            if ("-3".equals(objectType)) {
                putLocationParams(paramsArray);
            }
            paramJson.put("params", paramsArray);
            // Reset because the last field checked may have been a skipped user picker or an
            // unvalidated hidden field.
            valid = true;
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    /**
     * Calls fillJson on every field, regardless of view index, and ignores its result, since
     * collectParams has already validated. Example: fields [A type 1, B type 11, C type 5] give
     * customerParams [A, B] and contactsParams [C]. With no type-11 field after the first, every
     * field goes to contactsParams and customerParams is never set. A type-11 field in last place
     * leaves contactsParams empty. An exception stops the loop and can leave either key unset.
     */
    private void collectSplitParams(JSONObject paramJson) {

        try {
            JSONArray paramsArray = new JSONArray();
            for (int i = 0; i < fieldItems.size(); i++) {
                FormItem item = fieldItems.get(i);
                item.fillJson(paramsArray);

                // 类型为11的字段及其之前的参数归为客户参数，其后的归为联系人参数
                if (item.inputType == 11 && i != 0) {
                    paramJson.put("customerParams", paramsArray);
                    paramsArray = new JSONArray();
                }
                if (i == fieldItems.size() - 1) {
                    paramJson.put("contactsParams", paramsArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void submit() {

        JSONObject paramJson = new JSONObject();
        boolean valid = collectParams(paramJson);
        AppLog.log(" ------paramJson data = " + paramJson.toString());
        if (valid) {
            com.b.a.i.b params = new com.b.a.i.b();
            for (FormItem item : fieldItems) {
                if (item.viewIndex != -1) {
                    if (item instanceof AttachmentItem) {
                        // A later AttachmentItem overwrites an earlier one's list, so only one
                        // attachment field is uploaded.
                        attachments = ((AttachmentItem) item).getAttachments();
                    } else if (item instanceof AddPhotoView) {
                        pictures = ((AddPhotoView) item).getPhotos();
                    } else if (item instanceof AddUserSelectView) {
                        if (!layoutBuilder.isSystemObject()) {
                            // When layoutBuilder.isSystemObject() is false, this branch is the only place user
                            // pickers are validated.
                            valid &= ((AddUserSelectView) item).addParams(params);
                        }
                    } else if (item instanceof RelationFieldView) {
                        valid &= ((RelationFieldView) item).saveRelation(params);
                    }
                }
            }

            if (valid) {
                // Recorded before the request starts, so code running after it returns can reach
                // this screen.
                getJYApplication().currentActivity = (JYActivity) getSelf();
                getJYApplication().currentContext = getSelf();

                // Split submission replaces "params", so the getKind()==2 branch below would read no
                // "params" array.
                String url = layoutBuilder.getUrl();

                // 客户与联系人拆分提交的接口，参数分为客户参数和联系人参数
                if (url.startsWith(ApiConfig.CUSTOMER_SPLIT_URL)) {
                    paramJson.remove("params");
                    collectSplitParams(paramJson);
                    AppLog.log(" ------paramJson data = " + paramJson.toString());

                }
                layoutBuilder.applyParams(params);
                // Only uploaded attachment sizes count here; the total feeds GoalUtils.calcMaxRows
                // in the request chain below.
                int totalAttachmentSize = addFiles(params);
                // When getKind() is 2, each parameter is sent as its own form field. Otherwise the whole
                // JSON is sent as one "paramsJson" string.
                if (layoutBuilder.getKind() == 2) {
                    JSONArray paramsArray = paramJson.optJSONArray("params");
                    for (int i = 0; i < paramsArray.length(); i++) {
                        JSONObject param = paramsArray.optJSONObject(i);
                        params.a(param.optString("paramName"), param.optString("paramValue"));

                    }
                } else {
                    // After a split this string carries customerParams and contactsParams in place
                    // of params.
                    params.a("paramsJson", paramJson.toString());
                }

                if (!TextUtils.isEmpty(visitPlanId)) {
                    params.a("visitPlanId", visitPlanId);
                }

                AppLog.log("-------- url： " + url);
                // The callback gets the same paramJson object that was serialized into the
                // request.
                com.b.a.j.e request = com.b.a.a_2.a(url).a(GoalUtils.calcMaxRows(totalAttachmentSize)).a(this).a(params);
                request.a(new ApprovalSubmitCallback(this, paramJson));
            }
        }
    }

    /**
     * Dismissed and set to null in onDestroy.
     */
    LoadingDialog dialog;

    /**
     * 请求详情数据
     */
    protected void requestDetail() {
        List paramsList = layoutBuilder.buildParams();
        String url = layoutBuilder.getListUrl();
        paramsList.add(new BasicNameValuePair("device", "1"));
        NetUtils.postAsync(url, paramsList, new ConfigRequestCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            String detailStr = data.getStringExtra("address");
            // A missing coordinate extra arrives as -1.0, the same value putLocationParams treats
            // as no position.
            double lat = data.getDoubleExtra("latitude", -1.0);
            double lng = data.getDoubleExtra("longitude", -1.0);
            int index = data.getIntExtra("itemIndex", -1);
            // The element is read only when the index is within the list.
            FormItem item = index >= 0 && index < fieldItems.size() ? fieldItems.get(index) : null;
            if (index != -1 && index < fieldItems.size() && item instanceof AddressInputItem) {

                AddressInputItem addressInputItem = (AddressInputItem) fieldItems.get(index);
                if (!TextUtils.isEmpty(addressInputItem.getInputText())) {
                    // With existing address text the user is asked before overwriting. The button
                    // labelled 确定 is the negative one and gets the located address text; 取消 is the
                    // positive one and gets only the coordinates.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
                    builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
                    builder.setTitle("提示");
                    builder.setNegativeButton("确定", new RangeConfirmListener(this, addressInputItem, detailStr, lat, lng));
                    builder.setPositiveButton("取消", new DefaultConfirmListener(this, addressInputItem, lat, lng));
                    builder.create().show();

                } else {
                    // With an empty address field, the located address and coordinates are applied
                    // at once without asking.
                    addressInputItem.setAddress(detailStr, lat, lng);
                }


            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("itemIndex", -1);
            AppLog.log("------- index = " + index);
            if (index > -1) {
                // The returned index must be a valid position in fieldItems; only -1 is filtered
                // here.
                FormItem item = fieldItems.get(index);
                ArrayList<SelectOption> dataSet = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
                item.bindValue(dataSet);
                // When dataSet is non-null and not empty, its first element's count is shown as
                // the number of related opportunities.
                if (objectType.equals("8") && dataSet != null && !dataSet.isEmpty() && dataSet.get(0).getPosition() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
                    builder.setTitle("提示");
                    // 关联 goes to ChildResetListener; 取消 has no listener and only closes the
                    // dialog.
                    builder.setNegativeButton("关联", new ChildResetListener(this));
                    builder.setMessage("该客户有" + dataSet.get(0).getPosition() + "个机会，是否关联");
                    builder.setPositiveButton("取消", null);
                    builder.create();
                    builder.show();
                }
                // Code 1 results must come from a RelatedDataItem; the cast runs after bindValue,
                // and linking only happens when that item has extra link data.
                if ((((RelatedDataItem) item).getExtraData() != null) && (((RelatedDataItem) item).getExtraData()).size() != 0) {
                    if (dataSet != null) {
                        StringBuilder ids = new StringBuilder();
                        SelectOption selectOption;
                        // Each key is followed by a comma, such as "3,9,", because linkRelatedData
                        // drops the final character; an empty dataSet leaves ids empty and skips
                        // linking.
                        for (int i = 0; i < dataSet.size(); i++) {
                            selectOption = dataSet.get(i);
                            ids.append(selectOption.getKey());
                            ids.append(",");
                        }
                        if (ids.length() != 0) {
                            linkRelatedData((RelatedDataItem) item, ids);
                        }
                    }
                }
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("itemIndex", -1);
            if (index > -1) {
                FormItem item = fieldItems.get(index);
                String name = data.getStringExtra("name");
                ((AddPoiSelectView) item).setSelectedAddress(name);
            }
        } else if (requestCode == 105 && data != null) {
            int index = data.getIntExtra("itemIndex", -1);
            if (index != -1) {
                FormItem item = fieldItems.get(index);
                if (item instanceof AddContactSelectView) {
                    ArrayList<Contact> user = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
                    ((AddContactSelectView) item).setSelectedContacts(user);
                }
            }
        } else if (requestCode == 110 && data != null && resultCode == RESULT_OK) {
            // TABLE_INDEX picks the sub-table field and the ITEM_INDEX_KEY extra picks the row
            // inside it, both -1 when absent.
            int index = data.getIntExtra("TABLE_INDEX", -1);
            int viewIndex = data.getIntExtra(SubTableField.ITEM_INDEX_KEY, -1);
            String relationDataIds = data.getStringExtra("RELATION_DATA_IDS");
            if (index != -1) {
                FormItem item = fieldItems.get(index);
                if (item instanceof SubTableField) {
                    SubTableField tableField = (SubTableField) item;
                    String dataJson = data.getStringExtra("TABLE_SAVE_JSON");
                    TableRowData rowData = null;
                    if (!TextUtils.isEmpty(dataJson)) {
                        // The row values are read only when the save JSON is non-empty; otherwise
                        // null goes to saveItem with the raw extra.
                        rowData = (TableRowData) data.getSerializableExtra("TABLE_SHOE_VALUES");
                    }
                    tableField.saveItem(dataJson, rowData, viewIndex);
                    //整理关联数据字段
                    if (!TextUtils.isEmpty(relationDataIds)) {
                        StringBuilder relationIds = new StringBuilder();
                        relationIds.append(relationDataIds);
                        // linkTableData removes the last character, so the returned ids are
                        // expected to end with a separator.
                        linkTableData(tableField, relationIds);
                    }

                }
            }
        } else if (requestCode == 106 && data != null && resultCode == RESULT_OK) {
            // For code 106 the display text is applied even when no dataJson comes back; the value
            // is bound only when dataJson is non-empty.
            int index = data.getIntExtra("INDEX", -1);
            String displayStr = data.getStringExtra("VIEW_STR");
            if (index != -1) {
                FormItem item = fieldItems.get(index);
                if (item instanceof LinkageSelectField) {
                    LinkageSelectField selectField = (LinkageSelectField) item;
                    selectField.setViewText(displayStr);
                    String dataJson = data.getStringExtra("dataJson");
                    if (!TextUtils.isEmpty(dataJson)) {
                        String json = data.getStringExtra("dataJson");
                        selectField.bindValue((Object) json);
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard only when a focused view has a window token, then finishes with the
     * custom transition. It always returns false.
     */
    boolean closeWithAnimation() {
        InputMethodManager manager = ((InputMethodManager) this.
                getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null && getCurrentFocus() != null && null != getCurrentFocus().getApplicationWindowToken())
            manager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
        overridePendingTransition(R.anim.activity_in_animation,
                R.anim.activity_out_animation);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_option_layout);
        container = (AddLinearLayout) findViewById(R.id.ll_container);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // Registered before initTitleBar, so a subclass title setup can rely on the title fragment
        // already being wired.
        titleFragment.setBackClickListener(new OptionBackClickListener(this));

        initTitleBar();
        // initTitleBar runs before layoutBuilder is read, so it must not use layoutBuilder.
        layoutBuilder = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");
        visitPlanId = this.getIntent().getStringExtra("visitPlanId");
        // Without a FormField the screen shows a toast and finishes; initData is not called, so
        // fieldItems stays as it was and onDestroy's null check skips it.
        if (layoutBuilder == null) {
            CommonUtils.showToast(getSelf(), "数据错误！");
            finish();
        } else {
            type = layoutBuilder.getDisplayMode();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each item's onShow() runs before the list is cleared.
        if (fieldItems != null && !fieldItems.isEmpty()) {
            for (FormItem item : fieldItems) {
                item.onShow();
            }
            fieldItems.clear();
        }
        if (detailMap != null) {
            detailMap.clear();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }
}
