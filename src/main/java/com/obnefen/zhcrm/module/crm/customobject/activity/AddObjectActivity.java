/*
 * Builds a form screen for creating or editing a record from a FormField layout passed in the
 * intent, then posts the entered values to the server. onCreate reads the layout and initView
 * makes sure the config for object "7" (contacts) is cached, then either requests the type list or
 * calls loadFormFields to draw the main items into ll_container. Each built item list, whether
 * main form, contact, chance ("6") or invoice, is registered in fieldGroups under a
 * "prefix_counter" key, and submit or submitAll later walk every group to build request
 * parameters. hiddenFields and the shared expand row hold items not yet drawn, while
 * onActivityResult writes picker, selection and location results back into formFields by position.
 * Layout mode 1 adds an editing state that enterEditMode and exitEditMode switch on and off.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.form.FormBuilder;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddObjectActivity extends JYActivity {

    /**
     * Items of the main object; indexes carried back in result intents ("itemIndex", "indexs") are
     * positions in this list.
     */
    private ArrayList<FormItem> formFields;
    /**
     * Layout descriptor from the intent; source of the mode, object id, type, URLs, span, invoice
     * JSON and extra attributes used throughout.
     */
    FormField layoutBuilder;
    /**
     * Every built item list, keyed "<prefix>_<groupCounter>", for example "7_2" for a contact
     * block. submit and submitAll iterate all entries, and submitAll routes each one by the text
     * before "_".
     */
    HashMap<String, ArrayList<FormItem>> fieldGroups;
    LoadingDialog loadingDialog;
    TitleFragment_Login titleFragment;
    String objectId = null;
    String customerTypeId = null;
    private boolean editing = false;
    /**
     * Suffix that keeps group keys distinct; the builders read it and then increment it, so
     * successive blocks of the same object get "7_1", "7_2" and so on.
     */
    private int groupCounter = 0;
    /**
     * Set once the main form's expand row has been placed, so loadFormFields adds it at most once.
     */
    private boolean moreAdded = false;
    /**
     * The single expand row for the main form; enterEditMode and exitEditMode show or hide it.
     */
    private LinearLayout moreView = null;
    //新增机会关联
    String chanceTypeId;
    /**
     * Chosen chance type, set by chooseChanceType; submitAll sends an empty string for either
     * value when it is null.
     */
    String chanceTypeName;
    @InjectView(id = R.id.ll_container)
    private LinearLayout ll_container;
    @InjectView(id = R.id.ll_add_info)
    private LinearLayout ll_add_info;
    private View invoiceAddView;
    @InjectView(click = "delete", id = R.id.btn_delete)
    private Button btn_delete;
    /**
     * Business-card values keyed by fixed field names, built by fillCardMap. While it is non-null,
     * loadFormFields runs applyCardValue on each item and addContactGroupView builds a prefilled
     * contact block.
     */
    private Map<String, String> cardMap;
    SharedPreferences prefs;
    private ObjectRecord businessCard;
    /**
     * How many unfilled items a section may show before the rest wait behind the expand row; only
     * a positive layout span overrides the initial 0.
     */
    private int maxVisible = 0;
    /**
     * Main-form items that are not drawn. removeHiddenField removes entries by each item's own
     * index, and addMore draws whatever is left.
     */
    private ArrayList<FormItem> hiddenFields = new ArrayList<FormItem>();

    /**
     * Intent extra "isInvoice", 0 when absent; the value 1 together with mode 1 makes the invoice
     * block appear already expanded.
     */
    private int isInvoice;
    private View contactAddView;


    /**
     * Builds one sub-form block for subFormId and typeId inside contactAddView's ll_add_group and
     * returns it, or null when no config is cached. The local hiddenFields shadows the field, so
     * items hidden here belong only to this block's own expand row.
     */
    private LinearLayout addInfoGroup(View contactAddView, String subFormId, String typeId) {
        final ArrayList<FormItem> hiddenFields = new ArrayList<FormItem>();
        boolean moreDone = false;
        //展开按钮布局
        LinearLayout mMoreView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
        //在传过来的添加布局中获取开辟放置子表单的空间
        LinearLayout ll_add_group = (LinearLayout) contactAddView.findViewById(R.id.ll_add_group);
        //在配置中获取子表单配置json
        String subFormData = ObjectConfigCache.getData(subFormId, typeId);
        // With no cached configuration for this type, the user is asked to pick a type, and no
        // block is built here.
        if (TextUtils.isEmpty(subFormData)){
            //提示选择类型新增
            chooseChanceType();
            return null;
        }
        ArrayList<FormItem> formFields = null;
        String groupId = null;
        try {
            //构建子表单单条数据表单项
            formFields = FormBuilder.buildFormItems(subFormId, typeId, 0,
                    new JSONArray(subFormData),null,null,null);
            // The key is built before the counter increments: with subFormId "6" and a counter of
            // 3, the key is "6_3" and the counter becomes 4.
            groupId = subFormId + "_" + this.groupCounter++;
            fieldGroups.put(groupId, formFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //构建添加子表单的视图数据
        LinearLayout addItem = (LinearLayout) View.inflate(getSelf(), R.layout.add_info, null);
        LinearLayout ll_item_info = (LinearLayout) addItem.findViewById(R.id.ll_add_info);

        // nextFormItem is read before any removal, so a neighbour test still looks at the original
        // next element.
        for (int i = 0; i < formFields.size(); i++) {
            FormItem formItem = formFields.get(i);
            FormItem nextFormItem = null;
            if (i != formFields.size() - 1) {
                nextFormItem = formFields.get(i + 1);
            }
            // Relation items are dropped from the list itself, so they are neither drawn nor
            // submitted. i-- keeps the element that shifts into slot i from being skipped.
            if ("FiledRelation1".equals(formItem.paramName)){
                formFields.remove(i);
                i--;
                continue;
            }
            // Filled items and FormGroupView items are drawn at once. Every other item waits in
            // the local hidden list until the expand row is clicked.
            if (formItem.filled) {
                //添加配置表单到总的布局中
                formItem.addToLayout(ll_item_info,getSelf());
            } else {
                if (formItem instanceof FormGroupView){
                    formItem.addToLayout(ll_item_info, getSelf());
                } else {
                    hiddenFields.add(formItem);
                }
            }
            // The expand row goes in once, either after the last plain item before a group or
            // after the final item, and only if something was hidden by then.
            if (((!(formItem instanceof FormGroupView) && nextFormItem != null && (nextFormItem instanceof FormGroupView)) && hiddenFields.size() > 0 && !moreDone) || (i == formFields.size() - 1 && hiddenFields.size() > 0 && !moreDone)) {
                //添加展开按钮
                moreDone = true;
                if(mMoreView != null) {
                    ll_item_info.addView(mMoreView);
                    mMoreView.setOnClickListener(new ExpandSectionsClickListener( this, hiddenFields, ll_item_info));
                }
            }
        }
        //子表单标题
        View basicLayout = addItem.findViewById(R.id.ll_basic);
        TextView basicInfo = (TextView) addItem.findViewById(R.id.basic_info);
        basicInfo.setText("新增销售机会");
        ImageView iv_edit = (ImageView) addItem.findViewById(R.id.iv_edit);
        iv_edit.setImageResource(R.drawable.icon_delete_link);
        //添加删除子表单监听
        basicLayout.setOnClickListener(new RelationRemoveListener(this,  ll_add_group, addItem,groupId,subFormId,contactAddView));
        ll_add_group.addView(addItem);

        return addItem;
    }


    /**
     * 显示开票
     */

    void addInvoiceGroup(LinearLayout linearLayout, View invoiceAddView, ImageView iconView) {

        // Does nothing when the layout has no invoice JSON. Otherwise it hides the "add" row,
        // builds the items under a "temp_<counter>" key without incrementing the counter, and
        // appends the block.
        if (TextUtils.isEmpty(layoutBuilder.getValue())) {
            return;
        }
        linearLayout.setVisibility(View.GONE);
        LinearLayout ll_add_group = (LinearLayout) invoiceAddView.findViewById(R.id.ll_add_group);
        String groupId = null;
        ArrayList<FormItem> formFields = null;
        try {
            formFields = FormBuilder.buildFormItems("temp", "", 0, new JSONArray(layoutBuilder.getValue()), null, null, null);
            groupId = "temp" + "_" + this.groupCounter;
            fieldGroups.put(groupId, formFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout addGroup = (LinearLayout) View.inflate(getSelf(), R.layout.add_info, null);
        TextView basicInfo = (TextView) addGroup.findViewById(R.id.basic_info);
        LinearLayout ll_add_info = (LinearLayout) addGroup.findViewById(R.id.ll_add_info);
        ImageView iv_edit = (ImageView) addGroup.findViewById(R.id.iv_edit);
        iv_edit.setImageResource(R.drawable.icon_delete_link);
        basicInfo.setText("新增开票");
        View basicLayout = addGroup.findViewById(R.id.ll_basic);
        for (int i = 0; i < formFields.size(); i++) {
            FormItem formItem = formFields.get(i);
            formItem.addToLayout(ll_add_info, getSelf());
            // Reads as (mode 1 and editing) or mode 0: items are cleared for entry in those cases,
            // while in mode 1 outside editing they are refreshed to show stored values.
            if (layoutBuilder.getMode() == 1 && this.editing || layoutBuilder.getMode() == 0) {
                formItem.onClear();
            } else {
                formItem.onRefresh();
            }
        }
        TextView tv_more = (TextView) addGroup.findViewById(R.id.tv_more);
        if (this.editing) {
            tv_more.setVisibility(View.GONE);
        }
        // A record already marked as invoiced and viewed outside editing gets no delete icon or
        // "more" text. In every other case the add icon is shown again and the header removes the
        // block.
        if (isInvoice == 1 && layoutBuilder.getMode() == 1 && !editing) {
            iv_edit.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            basicLayout.setOnClickListener(new RemoveLinkClickListener(this, ll_add_group, addGroup, linearLayout, iconView, groupId));
        }

        ll_add_group.addView(addGroup);
    }


    /**
     * Builds a contact block ("7") inside contactAddView. When the contact config is not cached,
     * it requests it and returns without drawing anything. hasContacts prefills the items from
     * card data and draws the hidden items as well.
     */
    void addContactGroup(LinearLayout contactAddView, boolean hasContacts) {
        String id = "7";
        final ArrayList<FormItem> hiddenFields = new ArrayList<FormItem>();
        boolean moreDone = false;
        LinearLayout moreView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
        String contactData = ObjectConfigCache.getData(id, null);
        if (TextUtils.isEmpty(contactData)) {
            loadContacts();
            return;
        }
        ArrayList<FormItem> formFields = null;
        String contactKey = null;
        try {
            formFields = FormBuilder.buildFormItems(id, null, 0, new JSONArray(contactData), null, null, null);
            // A null list from the builder ends the method before a group is registered, so
            // nothing is submitted for it.
            if (formFields == null) {
                return;
            }
            contactKey = "7" + "_" + this.groupCounter++;
            fieldGroups.put(contactKey, formFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout addContact = (LinearLayout) View.inflate(getSelf(), R.layout.add_info, null);

        TextView basicInfo = (TextView) addContact.findViewById(R.id.basic_info);
        basicInfo.setText("联系人");
        ImageView iv_edit = (ImageView) addContact.findViewById(R.id.iv_edit);
        LinearLayout basicLayout = (LinearLayout) addContact.findViewById(R.id.ll_basic);
        iv_edit.setImageResource(R.drawable.icon_delete_link);
        basicLayout.setOnClickListener(new ContactDeleteClickListener(this, contactAddView,addContact,contactKey));

        LinearLayout ll_add_info = (LinearLayout) addContact.findViewById(R.id.ll_add_info);
        for (int i = 0; i < formFields.size(); i++) {
            FormItem formItem = formFields.get(i);

            FormItem nextFormItem = null;
            if (i != formFields.size() - 1) {
                nextFormItem = formFields.get(i + 1);
            }
            // Relation items are removed as in addInfoGroup, but the expand-row check runs first
            // so a relation item can still be the point where the row is inserted.
            if ("FiledRelation1".equals(formItem.paramName)|| "FiledRelation2".equals(formItem.paramName)) {
                if ((!(formItem instanceof FormGroupView) && nextFormItem != null && (nextFormItem instanceof FormGroupView)) && hiddenFields.size() > 0 && !moreDone || (i == formFields.size() - 1 && hiddenFields.size() > 0 && !moreDone)) {
                    if (moreView != null) {
                        ll_add_info.addView(moreView);
                        moreView.setOnClickListener(new ExpandFieldsClickListener(this, hiddenFields, ll_add_info));
                    }
                    moreDone = true;
                }
                formFields.remove(i);
                i--;
                continue;

            }
            // Only called with true when cardMap is non-null, which applyCardValue relies on for
            // its lookup.
            if (hasContacts) {
                applyCardValue(formItem, id);
            }
            if (formItem.filled) {
                //添加配置表单到总的布局中
                formItem.addToLayout(ll_add_info, getSelf());
            } else {
                if (formItem instanceof FormGroupView) {
                    formItem.addToLayout(ll_add_info, getSelf());
                } else {
                    hiddenFields.add(formItem);
                }
            }
            // With card data, items that were just hidden are drawn anyway. Setting moreDone stops
            // any later expand row, since nothing stays hidden from view.
            if (hasContacts && hiddenFields.contains(formItem)) {
                formItem.addToLayout(ll_add_info, getSelf());
                moreDone = true;
            }
            if (((!(formItem instanceof FormGroupView) && nextFormItem != null && (nextFormItem instanceof FormGroupView)) && hiddenFields.size() > 0 && !moreDone) || (i == formFields.size() - 1 && hiddenFields.size() > 0 && !moreDone)) {
                if (moreView != null) {
                    ll_add_info.addView(moreView);
                    moreView.setOnClickListener(new ExpandDetailsClickListener(this, hiddenFields, ll_add_info));
                }
                moreDone = true;
            }
        }
        contactAddView.addView(addContact);
    }

    /**
     * Hides the "add chance" header row before building the chance sub-form under it for the
     * chosen type.
     */
    void showChanceGroup(String typeId) {
        contactAddView.findViewById(R.id.ll_basic).setVisibility(View.GONE);
        addInfoGroup(contactAddView, "6", typeId);
    }

    /**
     * Downloads the chance layout for one type. AddObjectSaveCallback gets typeId so it can continue
     * once the layout arrives.
     */
    final void loadChanceFields(String name, String typeId) {
        String url = ApiConfig.OBJECT_LAYOUT_URL;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("device", "1"));
        params.add(new BasicNameValuePair("objectId", "6"));
        params.add(new BasicNameValuePair("objectName", name));
        params.add(new BasicNameValuePair("typeId", typeId));
        // Kept in the field so onDestroy can dismiss it if the screen closes before the reply
        // arrives.
        loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");
        NetUtils.postAsyncNoProgress(url, params, new AddObjectSaveCallback(this, typeId));

    }

    /**
     * Reads mode, ids and span from the layout, sets up the title bar, then starts loading data.
     * The contact config is fetched first, and loadFormFields is called from here only when that
     * config is already cached.
     */
    private void initView() {

        this.moreView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
        int mode = layoutBuilder.getMode();
        objectId = layoutBuilder.getObjectId();
        customerTypeId = layoutBuilder.getTypeId();
        if (layoutBuilder.getLayoutSpan() > 0) {
            this.maxVisible = layoutBuilder.getLayoutSpan();
        }
        String title = layoutBuilder.getTypeName();
        titleFragment.setTitle(title);
        // A single listener object backs both the title-bar back button and this screen's back
        // handling.
        titleFragment.setBackClickListener(new AddObjectActionClickListener(this));
        String positive = getString(R.string.btn_positive);
        if (mode == 1) {
            if (!TextUtils.isEmpty(title)) {
                titleFragment.setTitle(title);
            } else {
                titleFragment.setTitle("详细信息");
            }
            positive = "编辑";
        }
        // The commit button exists only for mode 0 or a layout with a custom URL; in mode 1 its
        // text is "编辑" and handleBack switches it back.
        if (mode == 0 || layoutBuilder.isCustomUrl()) {
            titleFragment.setCommitButton(positive, new AddObjectButtonListener(this));
        }

        //新增联系人数据
        if(!hasData("7",null)){
            loadContacts();
        }

        // An invalid layout triggers a type-list request instead of drawing fields.
        if (!layoutBuilder.isValid()) {
            loadCustomerType();
        } else {
            if(hasData("7",null)) {
                loadFormFields();
            }
        }
    }

    /**
     * Submits through the layout's own URL. All groups go into one flat JSON array, and each
     * element's paramName and paramValue become one name-value pair, followed by the layout
     * attributes.
     */
    final void submit() {
        List params = new ArrayList();
        JSONArray customer = new JSONArray();
        Iterator<String> keys = this.fieldGroups.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            ArrayList<FormItem> group = fieldGroups.get(key);
            try {
                for (int i = 0; i < group.size(); ++i) {
                    FormItem field = group.get(i);
                    // Drawn items (viewIndex > -1) must pass fillJson, and the first failure
                    // abandons the whole submit without a request. Undrawn multi-select items are
                    // added without that check when they are edited or visible.
                    if (field.viewIndex > -1) {
                        // 表单项填写不完整时不提交
                        if (!field.fillJson(customer)) {
                            return;
                        }
                    } else if (field.viewIndex < 0 && field.isMultiSelect() && (field.edited || field.visible)) {
                        field.fillJson(customer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Parameters are filled only when something was collected; with an empty array, the
        // request still goes out with an empty list.
        if(customer != null && customer.length() > 0) {

            for(int i = 0; i < customer.length(); ++i) {
                JSONObject obj = customer.optJSONObject(i);
                params.add(new BasicNameValuePair(obj.optString("paramName"), obj.optString("paramValue")));
            }
            if(layoutBuilder.getAttributes().size() > 0){
                for (Map.Entry<String, String> entry : layoutBuilder.getAttributes().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    params.add(new BasicNameValuePair(key,value));
                }
            }
            if(layoutBuilder.getAttributes().size() > 0){
                for (Map.Entry<String, String> entry : layoutBuilder.getAttributes().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    params.add(new BasicNameValuePair(key,value));
                }
            }
        }
        this.loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "提交中");
        NetUtils.postAsyncNoProgress(this.layoutBuilder.getUrl(), params, new SubmitCallback(this));
    }


    /**
     * Requests the contact layout (objectId "7"); ContactConfigLoadCallback receives the reply.
     */
    private void loadContacts(){
        String url = ApiConfig.OBJECT_LAYOUT_URL;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("device", "1"));
        params.add(new BasicNameValuePair("objectId", "7"));
        params.add(new BasicNameValuePair("objectName", "新增联系人"));
        loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");
        NetUtils.postAsyncNoProgress(url, params, new ContactConfigLoadCallback(this));
    }

    /**
     * Builds and draws the main form section by section, treating inputType 11 items as section
     * boundaries. Each section is first counted, then replayed from lastSectionIndex + 1 to decide
     * which items are drawn, which stay hidden and where the expand row goes. After that it adds
     * the linked-object entries.
     */
    final void loadFormFields() {
        int lastSectionIndex = -1;
        this.formFields = this.layoutBuilder.buildItems();
        // The group is registered before the empty check, so an empty layout still leaves an entry
        // in fieldGroups before the screen finishes.
        this.fieldGroups.put(objectId + "_" + this.groupCounter++, this.formFields);
        if (this.formFields == null || this.formFields.isEmpty()) {
            CommonUtils.showToastShort(getSelf(), "数据错误！");
            finish();
        } else {
            if (formFields != null && !formFields.isEmpty()) {
                //添加标题
                View view = View.inflate(getSelf(), R.layout.add_title, null);
                View basicView = view.findViewById(R.id.ll_basic);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0,0,0,0);
                basicView.setLayoutParams(titleParams);

                ll_container.addView(view);
                // Card values are converted once, when a card came in the intent and the map has
                // not been built yet.
                if (businessCard != null && cardMap == null) {
                    fillCardMap(businessCard);
                }

                int hiddenCount = 0;
                int filledCount = 0;
                int visibleCount = 0;

                for (int i = 0; i < formFields.size(); i++) {
                    FormItem formItem = formFields.get(i);
                    formItem.suffix = objectId;
                    if (cardMap != null) {
                        applyCardValue(formItem, objectId);
                    }
                    // First pass: filled items count as visible. Unfilled editable items are
                    // counted and queued as hidden, and other non-header items are queued as
                    // hidden without being counted.
                    if (formItem.filled) {
                        visibleCount++;
                        filledCount++;
                    } else if (formItem.canEdit) {
                        hiddenCount++;
                        hiddenFields.add(formItem);
                    } else {
                        if (formItem.inputType != 11) {
                            hiddenFields.add(formItem);
                        } else if (visibleCount == 0 && i == 0) {
                            formItem.addToLayout(ll_container,getSelf());
                            lastSectionIndex = i;
                            continue;
                        } else if (visibleCount == 0 && i == lastSectionIndex + 1) {
                            lastSectionIndex = i;
                            continue;
                        }
                    }
                    // 分组标题或最后一项时，处理本组内的表单项
                    if (formItem.inputType == 11 || i == formFields.size() - 1) {
                        for (int j = lastSectionIndex + 1; j <= i; j++) {
                            FormItem hiddenField = formFields.get(j);
                            FormItem nextHiddenField = null;
                            if (j < i) {
                                nextHiddenField = formFields.get(j + 1);
                            }
                            // Items without the edited flag leave the hidden list, and so are
                            // neither drawn nor expandable, unless mode 1 keeps them as
                            // multi-select or group items. hiddenCount drops by one for each
                            // editable item removed this way.
                            if (!hiddenField.edited && !(this.layoutBuilder.getMode() == 1
                                    && (hiddenField.isMultiSelect() || (hiddenField instanceof FormGroupView)))) {
                                hiddenCount = hiddenField.canEdit ? hiddenCount - 1 : hiddenCount;
                                // removeHiddenField matches on FormItem.index, so this relies on
                                // an item's index equalling its position in formFields.
                                this.removeHiddenField(j);
                            } else {
                                this.maxVisible = 0;
                                // In mode 1, multi-select and group items are drawn right away
                                // with their stored values.
                                if (this.layoutBuilder.getMode() == 1 && (hiddenField.isMultiSelect() || (hiddenField instanceof FormGroupView))) {
                                    hiddenField.addToLayout(ll_container,getSelf());
                                    hiddenField.onRefresh();
                                    this.removeHiddenField(j);
                                    visibleCount++;
                                } else if (this.layoutBuilder.getMode() == 0) {
                                    if (hiddenField.filled) {
                                        hiddenField.addToLayout(ll_container,getSelf());
                                    } else if (hiddenField instanceof FormGroupView) {
                                        hiddenField.addToLayout(ll_container,getSelf());
                                        this.removeHiddenField(j);
                                        visibleCount++;
                                    } else if (visibleCount < this.maxVisible && hiddenField.canEdit) {
                                        hiddenField.addToLayout(ll_container,getSelf());
                                        this.removeHiddenField(j);
                                        visibleCount++;
                                    } else if (visibleCount < this.maxVisible && filledCount + hiddenCount < this.maxVisible && hiddenField.inputType != 11) {
                                        hiddenField.addToLayout(ll_container,getSelf());
                                        this.removeHiddenField(j);
                                        visibleCount++;
                                    }
                                    // With a business card, every item still hidden is drawn, so
                                    // the card data is visible without expanding.
                                    if (businessCard != null && this.hiddenFields.contains(hiddenField)) {
                                        this.moreAdded = true;
                                        hiddenField.addToLayout(ll_container,getSelf());
                                        this.removeHiddenField(j);
                                    }
                                }
                                // One expand row per screen: it goes after a plain item followed
                                // by a group, or at the section's closing item, if anything is
                                // still hidden. In mode 1 its text is hidden until enterEditMode
                                // shows it.
                                if (((!(hiddenField instanceof FormGroupView) && this.hiddenFields != null &&
                                        (nextHiddenField instanceof FormGroupView) && this.hiddenFields.size() > 0
                                        && !this.moreAdded) || (i == j && this.hiddenFields.size() > 0 && !this.moreAdded))) {
                                    this.moreAdded = true;
                                    if (moreView != null) {
                                        if(this.layoutBuilder.getMode() == 1){
                                            moreView.findViewById(R.id.tv_more).setVisibility(View.GONE);
                                        }
                                        ll_container.addView(moreView);
                                        moreView.setOnClickListener(new AddMoreListener(this));
                                    }
                                }
                            }
                        }
                        // A header that is not the last item resets the counters and becomes the
                        // start of the next section. The last item falls through to a plain reset.
                        if (i != formFields.size()- 1){
                            if (formItem.inputType == 11){
                                hiddenCount = 0;
                                filledCount = 0;
                                visibleCount = 0;
                                lastSectionIndex = i;
                                formItem.addToLayout(ll_container,getSelf());
                                continue;
                            }
                        }

                        hiddenCount = 0;
                        filledCount = 0;
                        visibleCount = 0;
                    }
                }
                // Runs after every item has a viewIndex, because it looks up drawn children by
                // that value.
                hideAdjacentPadding();

                //------------构建读取关联表单的视图----------------
                if("5".equals(objectId)){
                    UserPreferences.getHomeCrm();
                    // The contact header follows id "7" and the chance header follows id "6".
                    boolean hasContacts = ObjectConfigCache.isIdInList(0,"7");
                    boolean addContacts = ObjectConfigCache.isIdInList(0,"6");
                    if (hasContacts){
                        addContactGroupView();
                    }
                    if (addContacts) {
                        contactAddView = View.inflate(getSelf(), R.layout.add_title, null);
                        TextView titleView = (TextView) contactAddView.findViewById(R.id.basic_info);
                        titleView.setText("新增销售机会");
                        ImageView iv_title_content = (ImageView) contactAddView.findViewById(R.id.iv_edit);
                        iv_title_content.setImageResource(R.drawable.icon_add_link);
                        LinearLayout basicLayout = (LinearLayout) contactAddView.findViewById(R.id.ll_basic);
                        basicLayout.setOnClickListener(new ShowFormClickListener(this));
                        ll_add_info.addView(contactAddView);
                    }
                } else {
                    //----------------构造新增开票视图-------
                    if (isInvoice == 1 && layoutBuilder.getMode() == 1 ||
                            (layoutBuilder.getMode() == 0 && layoutBuilder.getKind() == 2)) {
                        invoiceAddView = createInvoiceEntry();
                        ll_add_info.addView(invoiceAddView);
                    }
                }
            }
        }
    }

    /**
     * Builds the "add invoice" header whose click opens the invoice block. For an invoiced record
     * in mode 1, the block is opened immediately and addInvoiceGroup hides this header row.
     */
    private View createInvoiceEntry() {
        View addView = View.inflate(getSelf(), R.layout.add_title, null);
        TextView basicInfo = (TextView) addView.findViewById(R.id.basic_info);
        ImageView iv_edit = (ImageView) addView.findViewById(R.id.iv_edit);
        basicInfo.setText("新增"+"开票");
        iv_edit.setImageResource(R.drawable.icon_add_link);
        LinearLayout basicLayout = (LinearLayout) addView.findViewById(R.id.ll_basic);
        basicLayout.setOnClickListener(new ExpandClickListener(this, basicLayout, addView, iv_edit));
        if (isInvoice == 1 && layoutBuilder.getMode() == 1) {
            addInvoiceGroup(basicLayout, addView, iv_edit);
        }
        return addView;
    }

    /**
     * Lists the chance sub-types from the cache. With exactly one type, it is chosen without
     * asking, and its layout is downloaded first if not cached; with several, a list dialog lets
     * the user pick. A null type list does nothing.
     */
    final void chooseChanceType() {
        String title = "请选择" + ObjectConfigCache.getTitle("6") + "类型";
        String[] types = ObjectConfigCache.getSubTypes("6");
        if (types != null) {
            int length = types.length;
            String[] names = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = ObjectConfigCache.getTitleOf("6", types[i]);
            }
            if (names.length == 1) {
                chanceTypeId = types[0];
                chanceTypeName = names[0];
                if (!hasData("6", types[0])) {
                    loadChanceFields(chanceTypeName, types[0]);
                } else {
                    showChanceGroup(types[0]);
                }
            } else {
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, title,
                        names, new ObjectPickerListener(this, types, names)).show();
            }
        }
    }
    /**
     * Adds the "add contact" header whose click toggles its ll_add_group area. When card data
     * exists, a prefilled contact block is built at once.
     */
    private void addContactGroupView() {
        View contactAddView = View.inflate(getSelf(), R.layout.add_title, null);
        LinearLayout titleContent = (LinearLayout) contactAddView.findViewById(R.id.ll_add_group);
        TextView title = (TextView) contactAddView.findViewById(R.id.basic_info);
        title.setText("新增"+"联系人");
        ImageView iv_title_content = (ImageView)contactAddView.findViewById(R.id.iv_edit);
        iv_title_content.setImageResource(R.drawable.icon_add_link);
        LinearLayout basicLayout = (LinearLayout) contactAddView.findViewById(R.id.ll_basic);
        basicLayout.setOnClickListener(new LayoutToggleClickListener(this, titleContent));
        ll_add_info.addView(contactAddView);
        if (cardMap != null) {
            addContactGroup(titleContent, true);
        }

    }




    @Override
    public ClassLoader getClassLoader() {
        return super.getClassLoader();
    }

    /**
     * Request 10001 with OK passes OK on and closes. Request 105 with data applies picked contacts
     * whatever the result code. The remaining codes need OK and data: 1 and 104 fill select items,
     * 2 draws chosen hidden items, and 200 applies a location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 10001 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else if (requestCode == 105 && data!=null){
            int index = data.getIntExtra("itemIndex",-1);
            if (index != -1){
                // itemIndex indexes formFields, the main list, so sub-form blocks in fieldGroups
                // are not reachable from here.
                FormItem formItem = formFields.get(index);
                if (formItem instanceof SelectItemField){
                    ArrayList selectItems = (ArrayList) data.getSerializableExtra("selectContacts");
                    ((SelectItemField)formItem).setSelectedContacts(selectItems);
                } else if (formItem instanceof FormGroupView) {
                    AppLog.e("====","This is a 子表单选择联系人");
                    int subIndex = data.getIntExtra("subFormIndex",-1);
                    int sonIndex = data.getIntExtra("subItemIndex",-1);
                    ArrayList selectItems = (ArrayList) data.getSerializableExtra("selectContacts");
                    ((FormGroupView) formItem).setSubItems(selectItems,subIndex,sonIndex);
                }
            }

        }else if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1 || requestCode == 104) {
                int index = data.getIntExtra("itemIndex", -1);
                AppLog.log("------- index = "+index);
                if(index > -1){
                    FormItem formItem = this.formFields.get(index);
                    if (formItem instanceof SelectItemField) {
                        SelectItemField selectItem = (SelectItemField) formItem;
                        if (requestCode == 1){
                            ArrayList<SelectOption> optionArrayList = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
                            //设置子项的数据到父布局
                            selectItem.setDataSet(optionArrayList);
                            // Linked items are only updated when the select item declares extra
                            // params; otherwise setting its data set is the whole job.
                            if (selectItem.getExtraParams() == null || selectItem.getExtraParams().size() == 0) {
                                return;
                            }
                            if (optionArrayList != null ) {
                                // Joins the chosen keys with a trailing comma, for example keys 12
                                // and 15 give "12,15,". The binder strips the last character, so
                                // an empty builder must return before the call.
                                StringBuilder dataBuilder = new StringBuilder();
                                for (SelectOption option : optionArrayList) {
                                    String key = option.getKey();
                                    dataBuilder.append(option.getKey());
                                    dataBuilder.append(",");
                                }
                                if (dataBuilder.length() == 0) {
                                    return;
                                }

                                bindSelectItemLinks(selectItem, dataBuilder);
                            }
                        } else {
                            String selectName = data.getStringExtra("name");
                            selectItem.setTextValue(selectName);
                        }

                    } else if (formItem instanceof FormGroupView) {
                        int i = data.getIntExtra("subFormIndex", -1);

                        if (requestCode == 1) {
                            ArrayList<SelectOption> optionArrayList = (ArrayList<SelectOption>) data.getSerializableExtra
                                    ("dataSet");
                            String subItem = data.getStringExtra
                                    ("mappedItem");
                            AppLog.e("onActivityResult", i + "---" + subItem);
                            ((FormGroupView) formItem).selectData(subItem, i);
                            if (optionArrayList != null) {
                                StringBuilder dataBuilder = new StringBuilder();
                                for (SelectOption option : optionArrayList) {
                                    String key = option.getKey();
                                    dataBuilder.append(option.getKey());
                                    dataBuilder.append(",");
                                }
                                if (dataBuilder.length() == 0) {
                                    return;
                                }
                                bindFormGroupLinks((FormGroupView) formItem, dataBuilder);
                            }
                        } else {
                            String selectName = data.getStringExtra("name");
                            int subItemIndex = data.getIntExtra("subItemIndex", -1);
                            //设置数据到具体的子表单项
                            ((FormGroupView) formItem).updateSubItem(selectName, i, subItemIndex);
                        }
                    }
                }
            } else if (requestCode == 2) {
                // Each entry carries a formFields position of a hidden item the user chose to
                // show.
                ArrayList<SelectedIndex> indexArray = (ArrayList<SelectedIndex>) data.getSerializableExtra("indexs");
                AppLog.log("------- indexArray = "+indexArray);
                if (indexArray != null && indexArray.size() > 0) {
                    for(SelectedIndex indexExpand:indexArray){
                        int indexPos = indexExpand.index;

                        int expandIndex = 0;

                        // Counts the drawn items before the position to find the child slot. With
                        // items 0 to 2 having viewIndex 0, -1 and 1, position 3 is inserted at
                        // child 2.
                        for (int eindex = 0;eindex < indexPos;eindex++){
                            FormItem expandItem = this.formFields.get(eindex);
                            if (expandItem.viewIndex != -1) {
                                expandIndex++;
                            }
                        }
                        FormItem itemIndex = this.formFields.get(indexPos);
                        // disabled keeps the item GONE when exitEditMode refreshes visibility.
                        itemIndex.disabled = true;
                        itemIndex.addViewAt(this.ll_container,getSelf(),expandIndex);
                        removeHiddenField(indexPos);

                    }
                    hideAdjacentPadding();
                }
            }
            //定位返回结果
            if(requestCode == 200){
                String address = data.getStringExtra("address");
                double latitude = data.getDoubleExtra("latitude", -1);
                double longitude = data.getDoubleExtra("longitude", -1);
                int index = data.getIntExtra("itemIndex", -1);
                int subIndex =  data.getIntExtra("subItemIndex", -1);
                int subFormIndex = data.getIntExtra("subFormIndex", -1);

                // The index is bounds-checked here, unlike the other branches.
                if (index != -1 && index < formFields.size()) {
                    FormItem locationItem = formFields.get(index);
                    if (locationItem instanceof FormGroupView) {
                        ((FormGroupView) locationItem).updateLocation(subFormIndex, subIndex, address, latitude, longitude);
                    }  else if (locationItem instanceof CustomFieldInput) {
                        CustomFieldInput locationField = (CustomFieldInput) formFields.get(index);
                        // An existing address prompts a dialog before it is overwritten. The
                        // button labelled 确定 is registered as negative and saves the located
                        // address; the one labelled 取消 keeps the text and only applies the
                        // coordinates.
                        if (!TextUtils.isEmpty(locationField.getInputValue())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
                            builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
                            builder.setTitle("提示");
                            builder.setNegativeButton("确定", new SaveLocationDialogListener(this, locationField, address, latitude, longitude));
                            builder.setPositiveButton("取消", new UseCurrentLocationDialogListener(this, locationField, latitude, longitude));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            locationField.setAddressLocation(address, latitude, longitude);
                        }
                    }
                }

            }
        }
    }

    /**
     * fieldGroups is created before initView because every builder registers into it. A missing
     * layout shows an error toast and finishes; prefs must be set before any card lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id
                .title_fragment);
        titleFragment.setTitle("添加");
        fieldGroups = new HashMap<String, ArrayList<FormItem>>();
        isInvoice = getIntent().getIntExtra("isInvoice", 0);
        layoutBuilder = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");
        if (this.layoutBuilder == null) {
            CommonUtils.showToastShort(getSelf(), "数据错误！");
            finish();

        } else {

            prefs = UserPreferences.getUserPreferences();
            businessCard = (ObjectRecord) getIntent().getSerializableExtra("businessCard");
            initView();

        }
    }

    /**
     * Calls onShow on each main item before clearing the list, and dismisses any loading dialog
     * still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.formFields != null && !this.formFields.isEmpty()) {
            Iterator<FormItem> iterator = formFields.iterator();

            while (iterator.hasNext()) {
                iterator.next().onShow();
            }
            this.formFields.clear();
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

    }

    /**
     * Key code 4 is Android's back key. handleBack returns true only when it leaves edit mode, so
     * after finish the event is reported unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == 4 ? this.handleBack() : super.onKeyDown(keyCode, event);
    }



    /**
     * Hides the soft keyboard first. In mode 1 while editing, back restores the detail title and
     * button text and leaves edit mode; otherwise it closes the screen with the slide animation.
     */
    final boolean handleBack() {
        final InputMethodManager inputManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && getCurrentFocus() != null &&
                getCurrentFocus().getApplicationWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        boolean consumed = false;
        if (this.layoutBuilder.getMode() == 1 && this.editing) {
            titleFragment.setCommitText("编辑");
            titleFragment.setTitle("详细信息");
            this.exitEditMode();
            consumed = true;
        } else {
            finish();
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        }
        return consumed;
    }


    /**
     * A cached config exists when the cache reports a modify time other than -1.
     */
    boolean hasData(String objectId, String typeId) {
        long modifyTime = ObjectConfigCache.getModifyTime(objectId, typeId);
        return modifyTime != -1;
    }

    /**
     * Switches to editing: items without the edited flag are hidden (groups excepted), and drawn
     * items are shown and cleared for input. The expand row appears only while hidden items
     * remain. Layout kind 2 rebuilds the invoice entry so it reflects the editing state.
     */
    final void enterEditMode() {
        if (this.formFields != null) {
            if (this.hiddenFields != null && this.hiddenFields.isEmpty()) {
                this.moreView.setVisibility(View.GONE);
            } else if (this.hiddenFields != null && this.hiddenFields.size() > 0) {
                this.moreView.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                this.moreView.setVisibility(View.VISIBLE);
            }

            this.editing = true;
            Iterator<FormItem> iterator = formFields.iterator();
            while (iterator.hasNext()) {
                FormItem formItem = iterator.next();
                if (!formItem.edited && !(formItem instanceof FormGroupView)) {
                    formItem.setVisible(View.GONE);

                } else if (formItem.viewIndex != -1) {
                    formItem.setVisible(View.VISIBLE);
                    formItem.onClear();
                }
            }
            if (layoutBuilder.isHasHint()) {
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }
            if (this.layoutBuilder.getKind() == 2) {
                ll_add_info.removeView(invoiceAddView);
                this.invoiceAddView = createInvoiceEntry();
                ll_add_info.addView(invoiceAddView);
            }
        }
    }

    /**
     * Leaves editing: drawn items are refreshed to their stored values, and items opened through
     * request code 2 stay hidden. For kind 2 the invoice entry is removed and only returns for an
     * invoiced record in mode 1.
     */
    private void exitEditMode() {
        if (this.formFields != null) {
            this.editing = false;
            moreView.setVisibility(View.GONE);
            Iterator<FormItem> iterator = formFields.iterator();
            while (iterator.hasNext()) {
                FormItem formItem = iterator.next();
                if (formItem.viewIndex != -1) {
                    formItem.onRefresh();
                    formItem.setVisible(formItem.disabled ? View.GONE : View.VISIBLE);
                }
            }
            if (this.layoutBuilder.getKind() == 2) {
                ll_add_info.removeView(invoiceAddView);
                if (this.isInvoice == 1 && this.layoutBuilder.getMode() == 1) {
                    this.invoiceAddView = createInvoiceEntry();
                    ll_add_info.addView(invoiceAddView);
                }
            }
            btn_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 填充名片到默认格式项
     *
     * @param businessCard
     */

    public void fillCardMap(ObjectRecord businessCard) {
        // A fresh map each call. Its keys are matched against the per-object mapping stored in
        // preferences by applyCardValue, so renaming a key breaks that match.
        cardMap = new HashMap<>();
        cardMap.put("CompanyName", businessCard.getRecordId());
        cardMap.put("Address", businessCard.getName());
        cardMap.put("Website", businessCard.getCode());
        cardMap.put("Name", businessCard.getType());
        cardMap.put("Phone", businessCard.getOwner());
        cardMap.put("Landline", businessCard.getStatus());
        cardMap.put("Vacancy", businessCard.getCreateTime());
        cardMap.put("Sex", businessCard.getUpdateTime());
        cardMap.put("Email", businessCard.getRemark());
        cardMap.put("QQ", businessCard.getExtra());
        cardMap.put("WeChat", businessCard.getTag());
        cardMap.put("Fax", businessCard.getSort());

    }

    /**
     * Reads a JSON object from the preference "<objectId>_cardMap" that maps card keys to form
     * paramNames. For example {"Phone":"mobile"} puts cardMap's "Phone" value into the description
     * of the item whose paramName is "mobile". The local cardMap shadows the field, which is
     * reached through this.cardMap.
     */
    private void applyCardValue(FormItem formItem, String objectId) {

        String itemKey;
        String value;
        String data = prefs.getString(objectId + "_" + "cardMap", "");
        if (!TextUtils.isEmpty(data)) {
            JSONObject cardMap = null;
            try {
                // Unparseable stored JSON is printed and leaves the item unchanged.
                cardMap = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cardMap != null) {
                Iterator<String> iterator = cardMap.keys();
                while (iterator.hasNext()) {
                    itemKey = iterator.next().toString();
                    value = cardMap.optString(itemKey);

                    if (!TextUtils.isEmpty(formItem.paramName) && formItem.paramName.equals(value)) {
                        formItem.description = this.cardMap.get(itemKey);
                    }
                }
            }
        }
    }

    /**
     * 展开更多表单
     *
     * @param view
     */

    public void addMore(View view) {
        // Shows a message when nothing is hidden. Otherwise each hidden item is inserted after its
        // own index, or appended when that slot is past the last child, and the clicked row is
        // hidden; the list itself is not emptied.
        if (this.hiddenFields == null || this.hiddenFields.isEmpty()) {
            CommonUtils.showInfoMsg("没有更多条目！");
            return;
        }
        for (int i = 0; i < this.hiddenFields.size(); i++) {
            FormItem hiddenField = this.hiddenFields.get(i);
            if (hiddenField.index + 1 > this.ll_container.getChildCount()) {
                hiddenField.addToLayout(this.ll_container,getSelf());
            } else {
                hiddenField.addViewAt(this.ll_container,getSelf(),hiddenField.index + 1);
            }
        }
        view.setVisibility(View.GONE);
    }

    //----------------------展开收起功能

    private void removeHiddenField(int index) {
        // Removes only the first entry whose item index matches, and does nothing for an unknown
        // index.
        if (this.hiddenFields != null && !this.hiddenFields.isEmpty()) {
            for (int i = 0; i < this.hiddenFields.size(); ++i) {
                if (this.hiddenFields.get(i).index == index) {
                    this.hiddenFields.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Bound to btn_delete through the InjectView click attribute. The button labelled 确定 is
     * registered as negative and runs the delete, while 取消 just dismisses the dialog.
     */
    public void delete(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                getSelf());
        builder.setMessage("是否删除这条记录？");
        builder.setTitle("提示");

        // add a button
        builder.setNegativeButton("确定",
                new DeleteConfirmListener(this));
        builder.setPositiveButton("取消", null);
        // create and show the alert dialog
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only drawn items (viewIndex != -1) are considered, in list order. An inputType 2 item
     * followed by inputType 2, 9 or 11 has its paddingBottomView hidden, found through the
     * container child at its viewIndex.
     */
    public void hideAdjacentPadding() {
        ArrayList<FormItem> formItems = new ArrayList<FormItem>();
        for (int i = 0; i < formFields.size(); i++) {
            FormItem formItem = formFields.get(i);
            if (formItem.viewIndex != -1) {
                formItems.add(formItem);
            }
        }

        for (int i = 0; i < formItems.size(); i++) {

            FormItem formItem = formItems.get(i);
            // 相邻表单项之间隐藏底部间距
            if (formItem.inputType == 2) {
                if (i + 1 < formItems.size()) {
                    FormItem mFormItem = formItems.get(i + 1);
                    if (mFormItem.inputType == 2 || mFormItem.inputType == 9 || mFormItem.inputType == 11) {
                        View mView = this.ll_container.getChildAt(formItem.viewIndex);
                        if (mView != null) {
                            View view = mView.findViewById(R.id.paddingBottomView);
                            hideView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the selected keys into "dataId" and pushes them to linked items. Each extra-param
     * entry maps a target object id to a link field name, and the first main item whose objectId
     * equals that id is cleared and given the map. One map instance is reused for every entry.
     */
    private void bindSelectItemLinks(SelectItemField selectItem, StringBuilder selectedKeys) {
        Map<String, String> extraParams = selectItem.getExtraParams();
        HashMap<String, String> targetMap = new HashMap<>();
        // Drops the trailing comma, so "12,15," becomes "12,15"; the caller ensures the builder is
        // not empty.
        selectedKeys.delete(selectedKeys.length() - 1, selectedKeys.length());
        targetMap.put("dataId", selectedKeys.toString());
        if (extraParams != null) {
            Iterator<Map.Entry<String, String>> entries = extraParams.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> state = entries.next();
                String value = state.getValue();
                for (int i = 0;  i < formFields.size(); i++) {
                    String linkKey = state.getKey();
                    targetMap.put("linkFiledName", state.getValue());
                    FormItem targetItem = formFields.get(i);
                    if (targetItem instanceof SelectItemField) {
                        if (!TextUtils.isEmpty(((SelectItemField) targetItem).getObjectId())
                                && ((SelectItemField) targetItem).getObjectId().equals(state.getKey())) {
                            ((SelectItemField) targetItem).clearSelection();
                            ((SelectItemField) targetItem).addParams(targetMap);
                            if (objectId.equals("8")){
                                targetMap.put("fromObjectId", "8");
                            }
                            break;
                        }
                    } else if (targetItem instanceof FormGroupView) {
                        if (!TextUtils.isEmpty(((FormGroupView) targetItem).getObjectId()) && (((FormGroupView) targetItem).getObjectId()
                                .equals(state.getKey()))) {
                            ((FormGroupView) targetItem).clearSubValues();
                            //添加数据项
                            ((FormGroupView) targetItem).mergeFieldValues(targetMap);
                            if (objectId.equals("8")){
                                targetMap.put("fromObjectId", "8");
                            }
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Same linking as bindSelectItemLinks, but the object-to-field pairs come from the group's
     * getFieldValues instead of a select item's extra params.
     */
    private void bindFormGroupLinks(FormGroupView formItem, StringBuilder selectedKeys) {
        Map<String, String> extraParams = formItem.getFieldValues();
        HashMap<String, String> targetMap = new HashMap<>();
        selectedKeys.delete(selectedKeys.length() - 1, selectedKeys.length());
        targetMap.put("dataId", selectedKeys.toString());
        if (extraParams != null) {
            Iterator<Map.Entry<String, String>> entries = extraParams.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> state = entries.next();
                String value = state.getValue();
                for (int i = 0; i < formFields.size(); i++) {
                    String linkKey = state.getKey();
                    targetMap.put("linkFiledName", state.getValue());
                    FormItem targetItem = formFields.get(i);
                    if (targetItem instanceof SelectItemField) {
                        if (!TextUtils.isEmpty(((SelectItemField) targetItem).getObjectId())
                                && ((SelectItemField) targetItem).getObjectId().equals(state.getKey())) {
                            ((SelectItemField) targetItem).clearSelection();
                            ((SelectItemField) targetItem).addParams(targetMap);
                            if (objectId.equals("8")){
                                targetMap.put("linkObjectId ", "8");
                            }
                            break;
                        }
                    } else if (targetItem instanceof FormGroupView) {
                        if (!TextUtils.isEmpty(((FormGroupView) targetItem).getObjectId()) && (((FormGroupView) targetItem).getObjectId()
                                .equals(state.getKey()))) {
                            ((FormGroupView) targetItem).clearSubValues();
                            //添加数据项
                            ((FormGroupView) targetItem).mergeFieldValues(targetMap);
                            if (objectId.equals("8")){
                                targetMap.put("linkObjectId", "8");
                            }
                            break;
                        }
                    }

                }


            }
        }
    }

    /**
     * Builds one JSON array per group and routes it by key prefix. A "5" group becomes a
     * customerJson pair wrapping {"customer": items}, each "7" group is appended to contactsJson,
     * and a "6" group becomes chanceJson. Groups with any other prefix, such as "temp", are built
     * but not sent.
     */
    final void submitAll() {
        List customerParams = new ArrayList<>();
        JSONArray contactsJson = new JSONArray();

        Iterator<String> keys = fieldGroups.keySet().iterator();
        while (keys.hasNext()) {
            //根据分组获取数据
            String key = keys.next();
            JSONArray item = new JSONArray();
            ArrayList<FormItem> group = fieldGroups.get(key);
            try {
                for (int i = 0; i < group.size(); ++i) {
                    FormItem field = group.get(i);
                    // The same rule as submit: a drawn item that fails fillJson abandons the whole
                    // request.
                    if (field.viewIndex > -1) {
                        // 表单项填写不完整时不提交
                        if (!field.fillJson(item)) {
                            return;
                        }
                    } else if (field.viewIndex < 0 && field.isMultiSelect() && (field.edited || field.visible)) {
                        field.fillJson(item);
                    }
                }
                // Only the text before the first "_" matters, so "7_2" routes as "7".
                String[] strings = key.split("_");
                String fieldKey = strings[0];

                if ("5".equals(fieldKey)) {
                    JSONObject customerInfo = new JSONObject();
                    customerInfo.put("customer", item);
                    customerParams.add(new BasicNameValuePair("customerJson", customerInfo.toString()));
                }
                if ("7".equals(fieldKey)) {
                    contactsJson.put(item);
                }
                if("6".equals(fieldKey)){
                    JSONObject chanceInfo = new JSONObject();
                    chanceInfo.put("chance",item);
                    customerParams.add(new BasicNameValuePair("chanceJson",chanceInfo.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (contactsJson != null && contactsJson.length() > 0) {
            customerParams.add(new BasicNameValuePair("contactsJson", contactsJson.toString()));
        }

        String objectName = ObjectConfigCache.getTitleOf(objectId, customerTypeId);
        // Missing type ids go out as "-1" for the customer and an empty string for the chance.
        customerParams.add(new BasicNameValuePair("customerTypeId", customerTypeId == null ? "-1" : customerTypeId));
        customerParams.add(new BasicNameValuePair("customerTypeName", objectName == null ? "" : objectName));
        customerParams.add(new BasicNameValuePair("chanceTypeId", chanceTypeId == null ? "" : chanceTypeId));
        customerParams.add(new BasicNameValuePair("chanceTypeName", chanceTypeName == null ? "" : chanceTypeName));
        String url =ApiConfig.ADD_CUSTOMER_URL;
        if ("5".equals(objectId)) {
            url = ApiConfig.ADD_CUSTOMER_URL;
        }
        loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "提交中");
        NetUtils.postAsyncNoProgress(url, customerParams, new AddObjectNetCallback(this));

    }

    /**
     * Fetches type data through the layout's list URL with its own params plus device=1. An
     * existing loading dialog that is still showing is reused rather than stacked.
     */
    private void loadCustomerType() {
        List params = this.layoutBuilder.buildParams();
        String url = this.layoutBuilder.getListUrl();
        params.add(new BasicNameValuePair("device", "1"));
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");
        }
        NetUtils.postAsyncNoProgress(url, params, new ConfigLoadCallback(this));

    }

    /**
     * Serializable holder for one formFields position, read as a list from the "indexs" extra of
     * request code 2.
     */
    static class SelectedIndex implements Serializable {
        int index;
    }

}
