/*
 * Form row that picks values and reports them as JSON parameters, with its behaviour chosen by
 * selectType: 0 picks options from a template or product list, 1 picks a nearby address, 2 picks
 * contacts, and 3 opens a nested add form. addViewAt inflates the row, keeps the activity and
 * routes taps through SelectItemClickListener to openSelector, which starts the matching screen
 * with itemIndex/subFormIndex or index as extras. onEvent, setDataSet, setSelectedContacts and
 * setTextValue take a selection in and update dataSet, selectedContacts and the shown text.
 * fillJson and getJsonValue validate through canSelect and submit the selection as a comma-joined
 * value. onRefresh and onClear switch the row between a view mode and an edit mode.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.ProductListActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.work.main.MapListActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择类型组件 单选，多选
 */
public class SelectItemField extends FormItem {
    /**
     * Value label of the inflated row; it stays null until addViewAt runs, which is why
     * refreshText, onEvent, setSelectedContacts and onRefresh return early without it.
     */
    private TextView valueText;

    /**
     * Sent to the template picker; above 1, the current dataSet is also passed to it.
     */
    private int choiceNumber = 1; // 可选择的数量

    /**
     * Each option's key goes into the submitted value and its value is shown. Null means nothing
     * was loaded, which addViewAt treats differently from an empty list.
     */
    private ArrayList<SelectOption> dataSet; // 当前选中数据
    /**
     * Only 0 and 2 get their own branches in fillJson and getJsonValue; every other value is
     * submitted as the label text.
     */
    private int selectType; // 选择类型
    /**
     * Read only in mode 2 and joined by alias on submit; the contacts constructor replaces this
     * default list with the caller's.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>(); // 已选择的联系人
    /**
     * openSelector writes fromType and superObjectId into this same map, so those keys stay in it
     * across later opens.
     */
    private HashMap<String, String> params; // 传给模版的值
    private HashMap<String, String> extraParams;
    /**
     * In mode 0, "9" routes to the product list or product detail, and in comment mode "8" and "5"
     * open a plain detail view.
     */
    private String objectId;
    /**
     * Set by addViewAt and cleared by onShow; openSelector does nothing while it is null.
     */
    private Activity activity;
    private ArrayList<String> poiList; // 附近位置
    private String textValue;
    private boolean ignoreEmptyName;
    /**
     * Sent to ContactManagerActivity; onRefresh sets it for contacts rows and onClear resets it.
     */
    private boolean readOnly;
    /**
     * 0 limits the contact picker to one person; any other value lifts that limit to 100000000.
     */
    private int multiSelect; // 多选
    private LinearLayout itemLayout;
    /**
     * Package-private so SelectItemClickListener can read it at tap time; onRefresh and onClear
     * change it.
     */
    boolean clickable = true;
    /**
     * Together with itemIndex, sent instead of index when showTips is set.
     */
    public int subFormIndex = -1;
    public int itemIndex = -1;
    /**
     * When true, mode 0 opens a view of the current pick instead of a picker; onRefresh sets it
     * when a pick exists and onClear clears it.
     */
    public boolean commentMode = false;
    public int isForms = 0;

    public String extraValue = "";

    /**
     * 自定义对象 选择联系人
     * @param widthType
     * @param name
     * @param paramName
     * @param fill
     * @param canedit
     * @param multiSelect
     * @param contacts
     */
    public SelectItemField(int widthType, String name, String paramName, boolean fill,
                           boolean canedit, int multiSelect, ArrayList<Contact> contacts) {
        this.labelName = name;
        this.paramName = paramName;
        this.widthType = widthType;
        this.filled = fill;
        this.canEdit = canedit;
        this.multiSelect = multiSelect;
        this.selectedContacts = contacts;
        // dataSet stays null here, so the hint check in addViewAt looks at selectedContacts for
        // this mode.
        this.selectType = 2;
    }

    /**
     * 选择或模版
     * @param name
     * @param paramName
     * @param dataSet
     * @param widthType
     * @param objectId
     * @param choiceNumber
     * @param fill
     * @param canedit
     */
    public SelectItemField(String name, String paramName, ArrayList<SelectOption> dataSet, int widthType,
                           String objectId, int choiceNumber, boolean fill, boolean canedit) {
        this.labelName = name;
        this.paramName = paramName;
        this.objectId = objectId;
        this.widthType = widthType;
        this.choiceNumber = choiceNumber;
        this.filled = fill;
        this.canEdit = canedit;
        this.selectType = 0;
        inputType = 10;
        this.dataSet = dataSet;
    }

    /**
     * 地址
     * @param name
     * @param paramName
     * @param poiList
     * @param textValue
     */
    public SelectItemField(String name, String paramName, ArrayList<String> poiList, String textValue) {
        this.labelName = name;
        this.paramName = paramName;
        this.poiList = poiList;
        this.textValue = textValue;
        // widthType 1 makes addViewAt use the item_text_select_work_to_activity layout.
        this.widthType = 1;
        this.filled = true;
        this.canEdit = true;
        this.selectType = 1;
    }

    /**
     * Shows the description when nothing is picked, the single pick's value, or a count when there
     * are several; for example, three options show "3个".
     */
    private void refreshText() {
        if (valueText == null) {
            return;
        }

        if (dataSet == null || dataSet.size() == 0) {
            valueText.setText(description);
            return;
        }

        if (dataSet.size() > 1) {
            valueText.setText(dataSet.size() + "个");
        } else {
            valueText.setText(dataSet.get(0).getValue());
        }
    }

    /**
     * This is the only way to reach mode 3. Call it before addViewAt if the hint and text logic
     * there should see the new mode.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * 添加视图
     *
     * @param parent
     * @param activity
     * @param index
     */
    @Override
    public void addViewAt(LinearLayout parent, Activity activity, int index) {
        // widthType 1 swaps in the alternate layout; both layouts must provide tv_name, tv_select
        // and layout_item.
        int layoutRes = R.layout.item_text_select;
        if (widthType == 1) {
            layoutRes = R.layout.item_text_select_work_to_activity;
        }
        view = View.inflate(activity, layoutRes, null);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setText(labelName);
        valueText = (TextView) view.findViewById(R.id.tv_select);
        itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        // && binds tighter than ||. The hint appears when there is no description and either
        // dataSet is null outside contacts mode, or the row is in contacts mode with no contacts.
        if (TextUtils.isEmpty(description) && dataSet == null && selectType != 2
                || TextUtils.isEmpty(description) && (selectedContacts == null || selectedContacts.isEmpty()) && selectType == 2) {
            valueText.setHint(getPromptText());
        } else if (selectedContacts != null && selectedContacts.size() > 0) {
            valueText.setText(String.format("(已选择%s人)", selectedContacts.size()));
        } else {
            refreshText();
        }
        // Address mode replaces whatever the branches above set with its initial textValue.
        if (selectType == 1) {
            valueText.setText(textValue);
        }
        // The listener reads clickable on each tap, so later changes from onRefresh or onClear
        // apply without rebinding.
        itemLayout.setOnClickListener(new SelectItemClickListener(this));
        // A negative index appends the row; viewIndex records the resulting child position either
        // way.
        if (index < 0) {
            parent.addView(view);
            viewIndex = parent.getChildCount() - 1;
        } else {
            parent.addView(view, index);
            viewIndex = index;
        }
        // openSelector needs this reference to start activities, so taps before this point do
        // nothing.
        this.activity = activity;

        // A row that is hidden but already has a description is made non-tappable.
        if (!visible && !description.isEmpty()) {
            clickable = false;
        }
    }

    /**
     * Needs addViewAt to have run first. Null or empty input clears the text instead of falling
     * back to the description.
     */
    public void setDisplayText(String displayText) {
        if (TextUtils.isEmpty(displayText)) {
            valueText.setText("");
            return;
        }

        valueText.setText(displayText);
    }

    @Override
    public void onEvent(String selectedItems, int value) {
        super.onEvent(selectedItems, value);
        if (valueText == null)
            return;
        // "a,b" gives two entries; an empty string still splits into one empty entry, so the loop
        // always runs at least once.
        String[] selectedItemsArray = selectedItems.split(",");
        dataSet = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        for (int i = 0; i < selectedItemsArray.length; i++) {
            dataSet.add(new SelectOption(String.valueOf(value), selectedItemsArray[i]));
            // In contacts mode, each item is looked up as a user id in the local database and the
            // result is added as is.
            if (selectType == 2) {
                Contact contact = DBManager.getInstance().getContactByUserId(selectedItemsArray[i]);
                selectedContacts.add(contact);
            }
        }

        if (dataSet == null || dataSet.size() == 0) {
            valueText.setText(description);
            return;
        }

        // Several picks show a count, for example "2个", and a single pick shows its value.
        if (dataSet.size() > 1) {
            valueText.setText(dataSet.size() + "个");
        } else {
            valueText.setText(dataSet.get(0).getValue());
        }

        // Contacts mode overwrites the text just set with a headcount; for example, three ids show
        // "(已选择3人)".
        if (selectType == 2) {
            valueText.setText(String.format("(已选择%s人)", selectedContacts.size()));
        }
    }

    /**
     * The list is stored even when null or empty, but then the shown text is left as it was. Use
     * clearSelection to reset the label.
     */
    public void setDataSet(ArrayList<SelectOption> dataSet) {
        this.dataSet = dataSet;
        if (dataSet == null || dataSet.isEmpty()) {
            return;
        }

        refreshText();
    }

    /**
     * Merges into the current map when it has entries; otherwise it adopts the caller's map
     * itself, so later puts in openSelector land in that caller's map.
     */
    public void addParams(HashMap<String, String> params) {
        if (this.params != null && this.params.size() > 0) {
            this.params.putAll(params);
        } else {
            this.params = params;
        }
    }

    public void setIgnoreEmptyName(boolean ignoreEmptyName) {
        this.ignoreEmptyName = ignoreEmptyName;
    }

    @Override
    public boolean canSelect() {
        boolean valid = true;
        if (selectType == 0) {
            if ((dataSet == null || dataSet.isEmpty()) && filled) {
                CommonUtils.showInfoMsg("请选择" + labelName);
                valid = false;
            }
        }
        if (selectType == 2) {
            if (filled && (selectedContacts == null || selectedContacts.isEmpty())) {
                CommonUtils.showInfoMsg("请选择" + labelName);
                valid = false;
            }
        }

        return valid;
    }

    public int getSelectType() {
        return selectType;
    }

    /**
     * Has an effect only in address mode, and needs addViewAt to have run first.
     */
    public void setTextValue(String text) {
        if (selectType == 1)
            valueText.setText(text);
    }

    /**
     * The list is stored even before the view exists. An empty list restores the hint and clears
     * the text, and otherwise the headcount is shown.
     */
    public void setSelectedContacts(ArrayList<Contact> selectedContacts) {
        this.selectedContacts = selectedContacts;
        if (valueText == null)
            return;

        if (selectedContacts.size() == 0) {
            valueText.setHint(getPromptText());
            valueText.setText("");
        } else {
            valueText.setText(String.format("(已选择%s人)", selectedContacts.size()));
        }
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean fillJson(JSONArray parameters) throws Exception {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            if (canSelect()) {
                if (selectType == 2) { // 联系人选择
                    if (selectedContacts != null && !selectedContacts.isEmpty()) {
                        String userIds = null;
                        for (Contact contact: selectedContacts) {
                            // Aliases are joined with commas; for example, aliases a and b give
                            // "a,b".
                            userIds = userIds == null ? contact.getAlias() : userIds + "," + contact.getAlias();
                        }
                        parameters.put(buildJson(userIds));
                    } else if (filled) {
                        return false;
                    }
                } else if (selectType == 0) { // 选择
                    if (dataSet != null && !dataSet.isEmpty()) {
                        String valueIds = null;
                        for (SelectOption option: dataSet) {
                            // Option keys are joined the same way; keys 3 and 7 give "3,7".
                            valueIds = valueIds == null ? option.getKey() : valueIds + "," + option.getKey();
                        }
                        JSONObject json = buildJson(valueIds);
                        // Mode 0 entries also carry the linked objectId and the isForms flag.
                        json.put("paramObjectId", objectId);
                        json.put("isForms", this.isForms);
                        parameters.put(json);
                    } else if (filled) {
                        return false;
                    }
                } else { // 地址
                    // Every other mode submits the trimmed label text, so an empty address is sent
                    // as an empty string.
                    String textValue = valueText.getText().toString().trim();
                    parameters.put(buildJson(textValue));
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    @Override
    public void onShow() {
        super.onShow();
        activity =  null;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Empties dataSet in place, which also empties any list a caller got from getDataSet or passed
     * to setDataSet. It also blanks the description, so refreshText leaves an empty label.
     */
    public void clearSelection() {
        if (dataSet != null) {
            dataSet.clear();
            description = "";
            refreshText();
        } else {
            description = "";
            refreshText();
        }
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public boolean isMultiSelect() {
        return !TextUtils.isEmpty(description) || dataSet != null;
    }

    @Override
    public void onRefresh() {
        if (valueText == null) {
            return;
        }

        if (selectType == 2) {
            clickable = true;
            readOnly = true;
        } else {
            clickable = false;
        }

        if (widthType == 0 && selectType != 2) {
            if (dataSet == null || dataSet.isEmpty()) {
                valueText.setBackgroundDrawable(null);
            } else {
                clickable = true;
                commentMode = true;
                refreshText();
            }
        }
    }

    /**
     * Needs addViewAt to have run and onShow not to have run since; otherwise activity is null and
     * nothing opens.
     */
    public void openSelector() {
        if (activity == null) {
            return;
        }

        // Mode 3 opens AddActivity with a form built from objectId, suffix, formDataId and params,
        // or an empty map when params has no entries; the request code is 1.
        if (selectType == 3) {
            HashMap<String, String> temp = new HashMap<>();
            if (this.params != null && this.params.size() > 0) {
                temp = this.params;
            }
            Intent intent = new Intent(valueText.getContext(), AddActivity.class);
            FormField formField = FormField.createFieldWithParams(objectId, suffix, formDataId, false, ApiConfig.FLOW_FORM_TYPE, temp);
            intent.putExtra("AddLayoutBuilder", formField);
            activity.startActivityForResult(intent, 1);
        } else if (selectType == 0) { // 选择模版
            if (!commentMode) { // 模版选择
                Intent i;
                // objectId "9" goes to the product list; any other id opens the template list.
                if (!objectId.equals("9")) { // 自定义对象
                    i = new Intent(valueText.getContext(), DataTemplateActivity.class);
                    i.putExtra("objectId", "" + objectId);
                    // Marks the request as a selection. params is created here because the
                    // showTips branch below also writes into it.
                    if (selectType == 0) {
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        params.put("fromType", "1"); // 表示选择
                    }
                    i.putExtra("ClassName", CRMPresenter.class);
                    i.putExtra("showCheckbox", true);
                    i.putExtra("termsId", "-4");
                    i.putExtra("isUser", true);
                    i.putExtra("choiceNumber", choiceNumber);
                    // Inside a sub-form (showTips), both indexes and the parent suffix go along;
                    // otherwise only the row's own index is sent.
                    if (showTips) {
                        i.putExtra("itemIndex", itemIndex);
                        i.putExtra("subFormIndex", subFormIndex);
                        params.put("superObjectId", suffix);
                        i.putExtra("params", params);
                    } else {
                        i.putExtra("itemIndex", index);
                    }
                    // Current picks are passed only for multi-choice fields.
                    if (choiceNumber > 1 && dataSet != null && !dataSet.isEmpty()) {
                        i.putExtra("dataSet", dataSet);
                    }
                } else { // 产品
                    i = new Intent(valueText.getContext(), ProductListActivity.class);
                    i.putExtra("superObjectId", suffix);

                    if (showTips) {
                        i.putExtra("itemIndex", itemIndex);
                        i.putExtra("subFormIndex", subFormIndex);
                    } else {
                        i.putExtra("itemIndex", index);
                    }
                }
                if (params != null && params.size() > 0) {
                    i.putExtra("params", params);
                }

                // Request code 1 is shared with mode 3.
                activity.startActivityForResult(i, 1);
            } else { //评论选择
                Intent intent = null;
                // In comment mode, an empty id or any id other than "8" and "5" is routed by type.
                // "8" and "5" open CommentObjectDetailActivity with just dataId and objectId.
                if (TextUtils.isEmpty(objectId) || (!objectId.equals("8") && !objectId.equals("5"))) {
                    if (objectId.equals("9")) { // 产品，打开详情
                        // Product detail opens only when a pick exists; with none, intent stays
                        // null and the check below starts nothing.
                        if (dataSet != null && !dataSet.isEmpty()) {
                            SelectOption option = dataSet.get(0);
                            intent = new Intent(activity, AddActivity.class);
                            FormField productField = FormField.createField(objectId, "-1", option.getKey(), false);
                            intent.putExtra("AddLayoutBuilder", productField);
                            intent.putExtra("isPublic", false);
                        }
                    } else { // 自定义对象
                        intent = new Intent(activity, CommentObjectDetailActivity.class);
                        if (dataSet != null && !dataSet.isEmpty()) {
                            intent.putExtra("linkObjectId", objectId);
                            intent.putExtra("linkDataId", dataSet.get(0).getKey());
                        }
                    }
                } else {
                    intent = new Intent(activity, CommentObjectDetailActivity.class);
                }
                // The first pick's key becomes dataId for every detail screen.
                if (dataSet != null && !dataSet.isEmpty()) {
                    intent.putExtra("dataId", dataSet.get(0).getKey());
                }

                if (intent != null) {
                    intent.putExtra("objectId", objectId);
                    activity.startActivity(intent);
                }
            }
        } else if (selectType == 2) { // 选择联系人
            Intent intent;
            // When contacts are already picked, the manager screen shows them, read-only after
            // onRefresh; otherwise an empty picker opens.
            if (selectedContacts != null && selectedContacts.size() != 0) { // 查看已选联系人
                intent = new Intent(activity, ContactManagerActivity.class);
                intent.putExtra("selectContacts", selectedContacts);
                intent.putExtra("isNeedChoiceSelf", true); // 选择联系人可以选自己
                intent.putExtra("readOnly", readOnly);
                intent.putExtra("isMore", multiSelect); // 是否是多选
                if (showTips) {
                    intent.putExtra("itemIndex", itemIndex);
                    intent.putExtra("subFormIndex", subFormIndex);
                    intent.putExtra("subItemIndex", index);
                } else {
                    intent.putExtra("itemIndex", index);
                }
            } else {
                intent = new Intent(activity, SelectContactsActivity.class);
                intent.putExtra("isShowAllNumber", false);
                intent.putExtra("isShowPosition", true);
                // multiSelect 0 allows one contact, and any other value allows up to 100000000.
                intent.putExtra("maxChoiceCount", multiSelect == 0 ? 1 : 100000000);
                intent.putExtra("showType", 106);
                intent.putExtra("isFromChoosePersonView", true);
                intent.putExtra("isNeedChoiceSelf", true);
                if (showTips) {
                    intent.putExtra("itemIndex", itemIndex);
                    intent.putExtra("subFormIndex", subFormIndex);
                    intent.putExtra("subItemIndex", index);
                } else {
                    intent.putExtra("itemIndex", index);
                }
            }
            // Both contact screens use request code 105.
            activity.startActivityForResult(intent, 105);
        } else { // 选择地址
            // Address mode needs a nearby list; a null or empty list shows a toast and opens
            // nothing.
            if (poiList == null || poiList.isEmpty()) {
                CommonUtils.showToast(activity, "暂无附近位置列表");
                return;
            }
            Intent intent = new Intent(activity, MapListActivity.class);
            intent.putStringArrayListExtra("poiInfoList", poiList);
            // The current label is passed trimmed as oldName, and the request code is 104.
            intent.putExtra("oldName", valueText.getText().toString().trim());
            intent.putExtra("itemIndex", index);
            AppLog.debug("---- item index = " + index);
            activity.startActivityForResult(intent, 104);
        }
    }

    public ArrayList<SelectOption> getDataSet() {
        return this.dataSet;
    }

    /**
     * Follows the same rules as fillJson but returns one object instead of appending. It returns
     * an empty JSONObject when the row is hidden, fails validation or has no pick, though
     * canSelect still shows its message.
     */
    public JSONObject getJsonValue() throws Exception {
        JSONObject json = new JSONObject();
        if (view == null || view.getVisibility() == View.VISIBLE) {
            if (canSelect()) {
                if (selectType == 2) {
                    if (selectedContacts != null && !selectedContacts.isEmpty()) {
                        String userIds = null;
                        for (Contact contact: selectedContacts) {
                            userIds = userIds == null ? contact.getAlias() : userIds + "," + contact.getAlias();
                        }
                        json = buildJson(userIds);
                    }
                } else if (selectType == 0) {
                    if (dataSet != null && !dataSet.isEmpty()) {
                        String valueIds = null;
                        for (SelectOption option: dataSet) {
                            valueIds = valueIds == null ? option.getKey() : valueIds + "," + option.getKey();
                        }
                        json = buildJson(valueIds);
                        json.put("paramObjectId", objectId);
                        json.put("isForms", this.isForms);
                    }
                } else {
                    String textValue = valueText.getText().toString().trim();
                    json = buildJson(textValue);
                }
            }
        }
        return json;
    }

    @Override
    public void onClear() {
        clickable = true;

        if (paramName.equals("DataName") && showTips
                && !TextUtils.isEmpty(description) && !ignoreEmptyName) {
            clickable = false;
        }

        commentMode = false;
        if (selectType == 2) {
            readOnly = false;
        }
        if (widthType == 0 && valueText != null) {
            // Padding is saved and restored because setting a background resource can replace the
            // view's padding with the drawable's own.
            int paddingLeft = valueText.getPaddingLeft();
            int paddingRight = valueText.getPaddingRight();
            int paddingTop = valueText.getPaddingTop();
            int paddingBottom = valueText.getPaddingBottom();
            if (clickable) {
                valueText.setBackgroundResource(R.drawable.background_spinner_selector);
            } else {
                valueText.setBackgroundDrawable(null);
            }
            valueText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
