/*
 * Turns server field-definition JSON into form widgets, either editable inputs or read-only detail
 * rows. buildFormItems walks an array of field definitions and picks a FormItem subtype from each
 * entry's filedType. It copies the shared attributes onto each item and folds every FiledUser
 * entry into one UserSelectField, which it appends last. linkRelatedValues then runs over the
 * finished list and wires relation fields to each other by object id. fillFormViews instead reads
 * a detail record's dataList plus crmDataList, builds FieldItem or SubTableField rows and attaches
 * them straight to a LinearLayout, with statistic values drawn through addStatisticText.
 */
package com.obnefen.zhcrm.utils.form;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.ChoiceField;
import com.obnefen.zhcrm.module.crm.customobject.field.CheckItem;
import com.obnefen.zhcrm.module.crm.customobject.field.CityPickerField;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FieldItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.LinkageField;
import com.obnefen.zhcrm.module.crm.customobject.field.MultiLineTextField;
import com.obnefen.zhcrm.module.crm.customobject.field.PhotoField;
import com.obnefen.zhcrm.module.crm.customobject.field.RelationFieldView;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;
import com.obnefen.zhcrm.module.crm.customobject.field.StatisticsFieldView;
import com.obnefen.zhcrm.module.crm.customobject.field.TitleField;
import com.obnefen.zhcrm.module.crm.customobject.field.UserSelectField;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper: every method is static and nothing is kept between calls, so each call works
 * only on its arguments and the JSON it is given.
 */
public class FormBuilder {
    /**
     * Returns the items in array order, with any combined user field at the end; returns null for
     * a null or empty array or when a JSONException occurs anywhere. openModuleMap supplies preset
     * selections, keyed either by a field's filedName or by a linked object id. customIdList and
     * optionName are used only by FiledAddress fields.
     */
    public static ArrayList<FormItem> buildFormItems(String objectId, String businessId, int mode, JSONArray array, HashMap<String, ArrayList<SelectOption>> openModuleMap, ArrayList<String> customIdList, String optionName) {
        if (array == null || array.length() == 0) {
            return null;
        }
        // Stays null if the try block fails, and the catch also resets it, so callers get either a
        // complete list or null.
        ArrayList<FormItem> data = null;
        try {
            data = new ArrayList<FormItem>();
            JSONObject object;
            // Shared across loop iterations; it is set by at most one type branch and cleared
            // after being added, so an entry whose type matches no branch adds nothing.
            FormItem formItem = null;
            // name/processCount/processType/processSpeal collect the userType 0 user field, and
            // word/wordCount/wordType/wordSpeal collect the other kind. When several of one kind appear, the
            // last one wins.
            String name = null;
            String word = null;
            int processCount = 0;
            int wordCount = 0;
            int processType = 1;
            int wordType = 1;
            boolean processSpeal = false;
            boolean wordSpeal = false;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                object = array.getJSONObject(i);
                // filedName is the field key used as the item id, while the JSON "id" is kept
                // separately as the item's recordId.
                String id = object.optString("filedName");
                String objectId1 = object.optString("id");
                String text = object.optString("filedLableName");
                String type = object.optString("filedType");
                String value;
                // Numeric values are reformatted so trailing zeros vanish and at most six decimals
                // remain: 12.50 becomes "12.5", 3.0 becomes "3", and 0.1234567 rounds to
                // "0.123457".
                if (("FiledInt".equals(type) || "FiledFloat".equals(type)) && !TextUtils.isEmpty(object.optString("value"))) {
                    value = new DecimalFormat("#.######").format(object.optDouble("value"));
                } else {
                    value = object.optString("value");
                }
                // isFill and isCommon default to 0, so an absent key means not required and not
                // common; isEdit and isCanEdit default to 1, so an absent key means editable and
                // visible.
                boolean fill = object.optInt("isFill") == 1;
                boolean common = object.optInt("isCommon") == 1;
                boolean isEdit = object.optInt("isEdit", 1) == 1;
                boolean isCanEdit = object.optInt("isCanEdit", 1) == 1;
                int isMoney = object.optInt("isMoney");
                int isMapped = object.optInt("isMapped");
                int paramObjectId = object.optInt("objectId");
                String fieldIdText = object.optString("filedId");
                String businessObjectTypeId = object.optString("businessObjectTypeId");
                int businessFieldId = object.optInt("businessFieldId");
                String formDataId = object.optString("formDataId");
                // In mode 1 a multi-line field is built with a key joining field name, objectId
                // and businessId, e.g. Remark, 3 and 42 give "Remark_3_42"; any other mode gets a
                // plain input sized by textSize.
                if ("FiledArea".equals(type)) {
                    int textSize = object.optInt("textSize");
                    if (mode == 1) {
                        if (object.has("isFaceImg") && object.getInt("isFaceImg") == 1) {

                        }
                        String key = id + "_" + objectId + "_" + businessId;
                        formItem = new MultiLineTextField(text, id, textSize, fill, common, true, true, key);
                    } else {
                        formItem = new CustomFieldInput(text, id, textSize, fill, common);
                    }
                } else if ("FiledInput".equals(type) || "FiledAutoNum".equals(type) || "FiledAutoCalculation".equals(type) || "FiledPhone".equals(type)) {
                    int textSize = object.optInt("textSize");
                    int inputType = 0;
                    int displayMode;
                    if ("FiledPhone".equals(type)) {
                        displayMode = 20;
                        inputType = 2;
                    } else {
                        displayMode = textSize;
                    }
                    String defaultValue = "";
                    String mobileMd = object.optString("mobileMd");
                    if ("6".equals(objectId) && "DataName".equals(id)) {
                        //对象6的名称字段显示填写提示
                        defaultValue = "推荐按\"产品+数量\"格式填写";
                    }
                    // The phone flag passed here is the only thing separating a phone input from
                    // the plain text types at construction.
                    CustomFieldInput tmp = new CustomFieldInput(text, id, inputType, mode, displayMode, fill, common, "FiledPhone".equals(type), defaultValue);
                    formItem = tmp;
                    // A preset list stored under this field's own filedName replaces the JSON
                    // value with its first option's value; the list is read at index 0, so it must
                    // hold at least one option.
                    if (openModuleMap != null) {
                        ArrayList<SelectOption> optionList = openModuleMap.get(id);
                        if (optionList != null) {
                            SelectOption selectOption = optionList.get(0);
                            value = selectOption.getValue();
                        }
                    }
                    // customId, clueId and contactName are copied onto the input, the raw mobileMd
                    // becomes its param value, and the form's objectId is stored for the repeat
                    // check.
                    tmp.setEntityId(object.optInt("customId"));
                    tmp.setEntityType(object.optInt("clueId"));
                    tmp.setEntityName(object.optString("contactName"));
                    tmp.setParamValue(mobileMd);
                    tmp.setRepeatCheckValue(objectId);
                } else if ("FiledInt".equals(type)) {
                    // Integer fields use input type 1 with textSize defaulting to 10; isPercent
                    // becomes the display mode and isMoney the amount mode.
                    int textSize = object.optInt("textSize", 10);
                    formItem = new CustomFieldInput(text, id, 1, mode, textSize, fill, common);
                    ((CustomFieldInput) formItem).setDisplayMode(object.optInt("isPercent"));
                    ((CustomFieldInput) formItem).setAmountMode(isMoney);
                } else if ("FiledFloat".equals(type)) {
                    int textSize = object.optInt("textSize", 10);
                    // Float fields use input type 2, with "digit" as the number of decimal places
                    // passed to the input.
                    int pos = object.optInt("digit");
                    formItem = new CustomFieldInput(text, id, 2, mode, textSize, fill, common, pos);
                    String moneyUnit = object.optString("moneyUnit");
                    String moneyType = object.optString("moneyType");
                    // With no money unit, whether missing, empty or the literal string "null",
                    // percent display is applied; otherwise the unit and type are shown and
                    // isPercent is ignored.
                    if (TextUtils.isEmpty(moneyUnit) || "null".equalsIgnoreCase(moneyUnit)) {
                        ((CustomFieldInput) formItem).setDisplayMode(object.optInt("isPercent"));
                    } else {
                        ((CustomFieldInput) formItem).setUnitInfo(moneyUnit, moneyType);
                    }
                    ((CustomFieldInput) formItem).setAmountMode(isMoney);
                } else if ("FiledLocation".equals(type)) {
                    // textSize defaults to 1000 here. x takes yaxis and y takes xaxis, with -1 for
                    // missing, the same pairing fillFormViews uses for index_x and index_y.
                    int textSize = object.optInt("textSize", 1000);
                    double x = object.optDouble("yaxis", -1);
                    double y = object.optDouble("xaxis", -1);
                    String isMap = object.optString("isMap");
                    boolean isLocationMode = true;
                    // Only an isMap of exactly "0" turns location mode off; a missing or any other
                    // value keeps it on.
                    if ("0".equals(isMap)) {
                        isLocationMode = false;
                    }
                    formItem = new CustomFieldInput(mode, text, id, textSize, fill, common, x, y, isLocationMode);
                    ((CustomFieldInput) formItem).setJsonMode(true);
                } else if ("FiledRadio".equals(type)) {
                    // Radio and checkbox share ChoiceField; the boolean picks single (false) or
                    // multiple (true) choice, and the option array may be null when optionList is
                    // absent.
                    JSONArray optionList = object.optJSONArray("optionList");
                    formItem = new ChoiceField(text, id, mode, optionList, false, fill, common);
                } else if ("FiledCheckBox".equals(type)) {
                    JSONArray optionList = object.optJSONArray("optionList");
                    formItem = new ChoiceField(text, id, mode, optionList, true, fill, common);
                } else if ("FiledDate".equals(type)) {
                    // The format defaults to DATE_FORMATS[1] and switches to DATE_FORMATS[0] only
                    // when dateType is 1.
                    String dateType = ChoiceField.DATE_FORMATS[1];
                    int intType = object.optInt("dateType");
                    if (intType == 1) {
                        dateType = ChoiceField.DATE_FORMATS[0];
                    }
                    formItem = new ChoiceField(text, id, mode, dateType, null, fill, common);
                } else if ("FiledRelation".equals(type)) {
                    // A non-zero isForms builds a FormGroupView from the whole JSON entry; zero
                    // builds a SelectItemField picker instead.
                    int isForms = object.optInt("isForms", 0);
                    if (isForms != 0) {
                        String linkObjectId = object.optString("objectId");
                        // When workFlowSpeal is 1, paramObjectId is replaced by linkObjectId, and
                        // that replaced number later lands in formItem.paramObjectId.
                        int isWorkflow = object.optInt("workFlowSpeal");
                        if (isWorkflow == 1) {
                            paramObjectId = object.optInt("linkObjectId");
                        }
                        ArrayList<SelectOption> selectedOptions = null;
                        // Preselection: a positive linkDataId makes a single option keyed by that
                        // id and labelled with value; a positive formDataId then replaces it, so
                        // formDataId wins when both are set. Example: linkDataId 15 and formDataId
                        // 0 give one option with key "15".
                        int linkDataId = object.optInt("linkDataId", -1);
                        if (linkDataId > 0) {
                            selectedOptions = new ArrayList<>();
                            selectedOptions.add(new SelectOption(linkDataId + "", value));
                        }

                        int linkDataId1 = object.optInt("formDataId", -1);
                        if (linkDataId1 > 0) {
                            selectedOptions = new ArrayList<>();
                            selectedOptions.add(new SelectOption(linkDataId1 + "", value));
                        }
                        // The preset map, keyed by the linked object id, is consulted only when
                        // neither id was positive; a non-empty preset also marks the field
                        // required.
                        if (openModuleMap != null && !openModuleMap.isEmpty() && selectedOptions == null) {
                            selectedOptions = openModuleMap.get(linkObjectId);
                            if (selectedOptions != null && !selectedOptions.isEmpty()) {
                                fill = true;
                            }
                        }
                        // subObjectJson maps each linkObjectId to a linkFiledName;
                        // linkRelatedValues later uses this map to push this field's selection
                        // into other relation fields. A repeated linkObjectId keeps its last name.
                        HashMap<String, String> valueMap = new HashMap<>();
                        JSONArray subObjectJson = object.optJSONArray("subObjectJson");
                        if (subObjectJson != null) {
                            for (int j = 0; j < subObjectJson.length(); j++) {
                                JSONObject subObject = subObjectJson.optJSONObject(j);
                                valueMap.put(subObject.optString("linkObjectId"), subObject.optString("linkFiledName"));
                            }
                        }
                        FormGroupView tmp = new FormGroupView(object, isWorkflow, fill, common, id);
                        formItem = tmp;
                        tmp.setSelectedItems(selectedOptions);
                        // Only isForms 1 keeps the mapping; any other non-zero value clears the
                        // field values, so such a group never drives linking.
                        if (isForms == 1) {
                            tmp.setFieldValues(valueMap);
                        } else {
                            tmp.setFieldValues((HashMap<String, String>) null);
                        }

                        // The group's data id is the first selected option's key, and stays unset
                        // when nothing is preselected.
                        if (selectedOptions != null && selectedOptions.size() > 0) {
                            tmp.setDataId(selectedOptions.get(0).getKey());
                        }
                    } else {
                        // The linked object is the non-empty linkObjectId if present, otherwise
                        // objectId.
                        String linkObjectId = object.optString("objectId");
                        int intentToSubView = object.optInt("intentToSubView");
                        if (!TextUtils.isEmpty(object.optString("linkObjectId"))) {
                            linkObjectId = object.optString("linkObjectId");
                        }
                        // Single selection by default.
                        int maxSelectCount = 1;
                        if (object.optInt("isMore") == 1) {
                            //多选时不限数量
                            maxSelectCount = 1000000000;
                        }
                        ArrayList<SelectOption> selectedOptions = null;
                        // Same preselection rule as the sub-form branch: formDataId overrides
                        // linkDataId, and the preset map is the fallback.
                        int value2 = object.optInt("linkDataId", -1);
                        if (value2 > 0) {
                            selectedOptions = new ArrayList<>();
                            selectedOptions.add(new SelectOption(value2 + "", value));
                        }
                        int linkDataId = object.optInt("formDataId", -1);
                        if (linkDataId > 0) {
                            selectedOptions = new ArrayList<>();
                            selectedOptions.add(new SelectOption(linkDataId + "", value));
                        }

                        if (openModuleMap != null && !openModuleMap.isEmpty() && selectedOptions == null) {
                            selectedOptions = openModuleMap.get(linkObjectId);
                            if (selectedOptions != null && !selectedOptions.isEmpty()) {
                                fill = true;
                            }
                        }
                        HashMap<String, String> valueMap = new HashMap<>();
                        JSONArray subObjectJson = object.optJSONArray("subObjectJson");
                        if (subObjectJson != null) {
                            for (int j = 0; j < subObjectJson.length(); j++) {
                                JSONObject subObject = subObjectJson.optJSONObject(j);
                                valueMap.put(subObject.optString("linkObjectId"), subObject.optString("linkFiledName"));
                            }
                        }
                        // With intentToSubView 1, the picker gets select type 3 and extra params.
                        // filedName is the comma-joined subFormFiledList names, e.g. A, B and C
                        // give "A,B,C"; isRelation is "1"; superObjectId is the raw linkObjectId,
                        // which may be empty.
                        if (intentToSubView == 1) {
                            SelectItemField tmp = new SelectItemField(text, id, selectedOptions, mode, linkObjectId, maxSelectCount, fill, common);
                            formItem = tmp;
                            tmp.setSelectType(3);
                            HashMap<String, String> stringStringHashMap = new HashMap<>();
                            JSONArray filedList = object.optJSONArray("subFormFiledList");
                            StringBuilder filedName = new StringBuilder();
                            if (filedList != null && filedList.length() > 0) {
                                for (int j = 0; j < filedList.length(); j++) {
                                    filedName.append(filedList.optJSONObject(j).optString("filedName"));
                                    if (filedList.length() - 1 != j) {
                                        filedName.append(",");
                                    }
                                }
                            }
                            stringStringHashMap.put("filedName", filedName.toString());
                            stringStringHashMap.put("isRelation", "1");
                            stringStringHashMap.put("superObjectId", object.optString("linkObjectId"));
                            tmp.addParams(stringStringHashMap);
                        } else {
                            formItem = new SelectItemField(text, id, selectedOptions, mode, linkObjectId, maxSelectCount, fill, common);
                        }
                        ((SelectItemField) formItem).isForms = isForms;
                        ((SelectItemField) formItem).setExtraParams(valueMap);
                        // A non-empty subTypeId is passed on as the picker's extra value.
                        String subTypeId = object.optString("subTypeId", "");
                        if (!subTypeId.isEmpty()) {
                            ((SelectItemField) formItem).setExtraValue(subTypeId);
                        }
                        // When objectId is "8" and the linked object is "6", the picker also sends
                        // fromObjectId "8".
                        if ("8".equals(objectId) && "6".equals(linkObjectId)) {
                            HashMap<String, String> add = new HashMap<>();
                            add.put("fromObjectId", "8");
                            ((SelectItemField) formItem).addParams(add);
                        }
                    }
                } else if ("FiledProduct".equals(type)) {
                    // Product fields are built from the whole JSON entry, and unlike relation
                    // groups they get no preselection or field-value map.
                    formItem = new FormGroupView(object, fill, common, id);
                } else if ("FiledAddress".equals(type)) {
                    // Address pickers take only the caller's customIdList and optionName; this
                    // entry's label and JSON are not passed to the constructor.
                    formItem = new SelectItemField(text, id, customIdList, optionName);
                } else if ("FiledCascade".equals(type)) {
                    String fieldId = object.optString("businessFieldId");
                    int cascadeType = object.optInt("cascadeType");
                    // cascadeType 0 builds a city picker; any other value builds a generic linkage
                    // field tied to businessFieldId.
                    if (cascadeType == 0) {
                        formItem = new CityPickerField(text, id, fill);
                    } else {
                        formItem = new LinkageField(text, id, fill, fieldId);
                    }
                } else if ("FiledImage".equals(type)) {
                    // maxCount is read with getInt, so a missing key raises JSONException and
                    // makes the whole method return null. The request code is 103, or 101 when
                    // objectId is "-3" or "10".
                    int maxCount = object.getInt("maxCount");
                    int requestCode = 103;
                    if ("-3".equals(objectId)) {
                        requestCode = 101;
                    }
                    if ("10".equals(objectId)) {
                        requestCode = 101;
                    }
                    // The photo field is built with a fixed label and an empty id rather than this
                    // entry's label and filedName.
                    formItem = new PhotoField("图片", "", maxCount, requestCode, false, true);
                } else if ("FiledFile".equals(type)) {
                    // Also read with getInt, so a missing maxCount discards the whole form.
                    int maxCount = object.getInt("maxCount");
                    formItem = new AttachmentItem("附件", "", mode, maxCount, false, true);
                } else if ("FiledWorkWarn".equals(type)) {
                    // isWarn is required; only 1 yields a checked item.
                    boolean isWarn = object.getInt("isWarn") == 1;
                    formItem = new CheckItem(text, id, isWarn, fill, common);
                } else if ("FiledPerson".equals(type)) {
                    // Contact ids come from personIds, else from value. If either lookup finds
                    // nobody, "key" is tried as well. Each is a comma list resolved through
                    // DBManager, e.g. "12,15" looks up ids "12" and "15".
                    ArrayList<Contact> contactList = null;
                    if (!TextUtils.isEmpty(object.optString("personIds"))) {
                        String[] personIds = object.getString("personIds").split(",");
                        contactList = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds);
                    } else if (!TextUtils.isEmpty(object.optString("value"))) {
                        String[] personIds = object.getString("value").split(",");
                        contactList = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds);
                    }

                    if (contactList == null || contactList.size() == 0) {
                        if (!TextUtils.isEmpty(object.optString("key"))) {
                            String[] personIds = object.getString("key").split(",");
                            contactList = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds);
                        }
                    }
                    formItem = new SelectItemField(mode, text, id, fill, common, object.optInt("isMore"), contactList);
                } else if ("FiledUser".equals(type)) {
                    // No item is built here; the label, isMore count, selectType and required flag
                    // are recorded for the combined user field built after the loop. userType and
                    // selectType are required keys.
                    if (object.getInt("userType") == 0) {
                        processCount = object.optInt("isMore");
                        processType = object.getInt("selectType");
                        name = text;
                        processSpeal = fill;
                    } else {
                        wordCount = object.optInt("isMore");
                        wordType = object.getInt("selectType");
                        word = text;
                        wordSpeal = fill;
                    }
                } else if ("FiledLine".equals(type)) {
                    // A section title carrying only the label.
                    formItem = new TitleField(text);
                } else if ("crmRelation".equals(type)) {
                    // isMore 1 lifts the selection limit, mirroring the relation picker.
                    int isMore = object.optInt("isMore");
                    int select = 1;
                    if (isMore == 1) {
                        //多选时不限数量
                        select = 1000000000;
                    }
                    formItem = new RelationFieldView(text, select, fill);
                }

                // Shared attributes go onto every built item. Its index is the list size before
                // the add, so indexes run 0, 1, 2 in order. isMapped is stored as precision, and
                // formDataId overwrites the item's own only when non-empty.
                if (formItem != null) {
                    formItem.setParamType(type);
                    formItem.setIndex(data.size());
                    formItem.description = value;//配置值，即默认值
                    formItem.edited = isEdit;
                    formItem.paramObjectId = String.valueOf(paramObjectId);
                    formItem.visible = isCanEdit;
                    formItem.precision = isMapped;
                    formItem.fieldIdText = fieldIdText;
                    formItem.businessObjectTypeId = businessObjectTypeId;
                    formItem.businessFieldId = businessFieldId;
                    formItem.recordId = objectId1;
                    if (!TextUtils.isEmpty(formDataId)) {
                        formItem.formDataId = formDataId;
                    }
                    data.add(formItem);
                    // Cleared so the next entry with an unmatched type, or a FiledUser entry,
                    // cannot add this same item again.
                    formItem = null;
                }
            }
            // Both user kinds give one combined field. Only userType 0 gives a variant tagged 1,
            // only the other kind a variant tagged 2 that is never workflow and gets no default
            // users. Workflow is on when objectId is "-2", which needs a non-null objectId.
            if (name != null && word != null) {
                boolean isWorkFlow = objectId.equals("-2");
                formItem = new UserSelectField(name, processType, word, wordType, processSpeal, true, processCount, isWorkFlow);
                setDefaultUsers(formItem, openModuleMap);
            } else if (name != null && word == null) {
                boolean isWorkFlow = objectId.equals("-2");
                formItem = new UserSelectField(name, processType, processSpeal, true, 1, processCount, isWorkFlow);
                setDefaultUsers(formItem, openModuleMap);
            } else if (name == null && word != null) {
                formItem = new UserSelectField(word, wordType, wordSpeal, true, 2, wordCount, false);
            }

            // The user field skips the per-entry attributes and is always editable and visible,
            // sitting after every other item.
            if (formItem != null) {
                formItem.setIndex(data.size());
                formItem.edited = true;
                formItem.visible = true;
                data.add(formItem);
            }
            // Must run after every item exists, because it searches the whole list for targets
            // matching each source's object ids.
            linkRelatedValues(data);
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }


    /**
     * 详情对象
     */
    public static void fillFormViews(LinearLayout layout, Activity activity, JSONObject object, String objectId, String businessId) {
        if (object == null) {
            return;
        }
        JSONArray array = null;
        try {
            // If dataList is missing, array stays null and nothing is added below.
            array = object.getJSONArray("dataList");
            // crmDataList entries are appended to the dataList array taken from object, so the
            // caller's JSONObject is modified and these entries render after the regular fields.
            JSONArray crmDataList = object.optJSONArray("crmDataList");
            if (crmDataList != null && crmDataList.length() > 0) {
                for (int i = 0; i < crmDataList.length(); i++) {
                    array.put(crmDataList.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return;
        }
        FormItem formItem = null;
        int length = array.length();

        // Held across iterations: the last non-empty officeIds seen on this or any earlier field
        // is the one attached to later FiledUser actions.
        String[] officeIds = null;
        for (int i = 0; i < length; i++) {
            // Each field has its own try, so a missing required key or bad value skips only that
            // field.
            try {
                JSONObject field = array.getJSONObject(i);
                if (field.has("officeIds") && !TextUtils.isEmpty(field.getString("officeIds"))) {
                    officeIds = field.getString("officeIds").split(",");
                }
                String text = field.optString("filedLableName");
                String type = field.optString("filedType");
                String value;
                // Same number formatting as buildFormItems, so 0.0 becomes "0" and the zero checks
                // below catch it.
                if (("FiledInt".equals(type) || "FiledFloat".equals(type)) && !TextUtils.isEmpty(field.optString("value"))) {
                    value = new DecimalFormat("#.######").format(field.optDouble("value"));
                } else {
                    value = field.optString("value");
                }
                if ("FiledLine".equals(type)) {
                    continue;
                }
                // Empty values are hidden, except user fields, which can still show from a count.
                if (!TextUtils.isEmpty(value) || "FiledUser".equals(type)) {
                    if ("FiledPerson".equals(type)) {
                        // personIds is read with getString, so a person field without it is
                        // skipped by the per-field catch.
                        ArrayList<Contact> contacts = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(field.getString("personIds").split(","));
                        formItem = new FieldItem(text, value, true, false, contacts);
                    } else if ("FiledArea".equals(type)) {
                        formItem = new FieldItem(text, value, false, true);
                    } else if ("FiledInput".equals(type) || "FiledAutoNum".equals(type) || "FiledAutoCalculation".equals(type) || "FiledPhone".equals(type) || "MultiArea".equals(type)) {
                        formItem = new FieldItem(text, value, false, false, "FiledPhone".equals(type));
                        // For phones the displayed text is replaced by mobileMd.
                        if ("FiledPhone".equals(type)) {
                            String mobileMd = field.optString("mobileMd");
                            ((FieldItem) formItem).setValueText(mobileMd);
                        }
                    } else if ("FiledInt".equals(type)) {
                        // A zero integer is not shown.
                        if ("0".equals(value)) {
                            continue;
                        }
                        formItem = new FieldItem(text, value, false, false, field.optString("moneyUnit"), field.optString("moneyType"));
                        ((FieldItem) formItem).setShowPercent(field.optInt("isPercent") == 1);
                    } else if ("FiledFloat".equals(type)) {
                        try {
                            // Zero floats are hidden, and a value that does not parse as a float
                            // is logged and the field skipped.
                            if (Float.parseFloat(value) != 0) {
                                formItem = new FieldItem(text, value, false, false, field.optString("moneyUnit"), field.optString("moneyType"));
                                ((FieldItem) formItem).setShowPercent(field.optInt("isPercent") == 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("FiledRadio".equals(type) || "FiledCheckBox".equals(type)) {
                        JSONArray paramList = field.optJSONArray("paramList");
                        if (value != null) {
                            formItem = new FieldItem(text, value, type, paramList, false, false);
                        }
                    } else if ("FiledDate".equals(type)) {
                        formItem = new FieldItem(text, value, false, false);
                    } else if ("FiledImage".equals(type)) {
                        formItem = new FieldItem(text, value);
                    } else if ("FiledRelation".equals(type)) {

                        int isForms = field.optInt("isForms", 0);
                        // Sub-form relations render as an inline table in mode 1 with item clicks
                        // off; plain relations become a tappable row.
                        if (isForms != 0) {
                            formItem = new SubTableField(field, true, true, field.optString("filedName"), 0);
                            ((SubTableField) formItem).setMode(1);
                            ((SubTableField) formItem).setItemClickEnabled(false);
                        } else {
                            // objectId is required here; if it is missing, the field is skipped.
                            String objectId3 = field.getString("objectId");

                            HashMap<String, Object> objectHashMap = new HashMap<>();
                            objectHashMap.put("objectId", objectId3);
                            try {
                                // dataIds joins each relation's businessDataId, e.g. three entries
                                // 4, 7 and 9 give "4,7,9"; with none, linkDataId is used.
                                // isJumpToDetail is true only when linkDataId holds one id and
                                // relationList has exactly one entry.
                                JSONArray relationList = field.optJSONArray("relationList");
                                StringBuffer stringBuffer = new StringBuffer();
                                if (relationList != null) {
                                    for (int j = 0; j < relationList.length(); j++) {
                                        JSONObject jsonObject = relationList.getJSONObject(j);
                                        stringBuffer.append(jsonObject.getString("businessDataId"));
                                        if (j != relationList.length() - 1) {
                                            stringBuffer.append(",");
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(stringBuffer)) {
                                    objectHashMap.put("dataIds", stringBuffer.toString());
                                } else if (!TextUtils.isEmpty(field.optString("linkDataId"))) {
                                    objectHashMap.put("dataIds", field.optString("linkDataId"));
                                }
                                String linkDataId = field.optString("linkDataId");
                                if (!TextUtils.isEmpty(linkDataId) && linkDataId.split(",").length == 1 && relationList != null && relationList.length() == 1) {
                                    objectHashMap.put("isJumpToDetail", true);
                                } else {
                                    objectHashMap.put("isJumpToDetail", false);
                                }
                                formItem = new FieldItem(text, value, true, false);
                            } catch (Exception e) {
                                // Fallback after any error reading relationList: linkDataId alone
                                // sets dataIds and the jump flag, and it must be present or the
                                // field is skipped.
                                objectHashMap.put("dataIds", field.getString("linkDataId"));
                                if (!TextUtils.isEmpty(field.getString("linkDataId").trim()) && field.getString("linkDataId").split(",").length == 1) {
                                    objectHashMap.put("isJumpToDetail", true);
                                } else {
                                    objectHashMap.put("isJumpToDetail", false);
                                }
                                formItem = new FieldItem(text, value, true, false);
                                e.printStackTrace();
                            }
                            ((FieldItem) formItem).setAction(1, objectHashMap);
                        }
                    } else if ("statisticText".equals(type)) {
                        // Statistic values are drawn by their own view and skip the shared add
                        // step below.
                        addStatisticText(layout, text, activity, value);
                        continue;
                    } else if ("FiledProduct".equals(type)) {
                        // Product tables render like sub-form relations: inline, mode 1, with item
                        // clicks disabled.
                        formItem = new SubTableField(field, true, true, field.optString("filedName"), 0);
                        ((SubTableField) formItem).setMode(1);
                        ((SubTableField) formItem).setItemClickEnabled(false);
                    } else if ("FiledCascade".equals(type)) {
                        // The value is a JSON array of parts whose text fields are joined with
                        // "-", e.g. texts A and B give "A-B"; a value that is not an array skips
                        // the field.
                        JSONArray jsonArray = new JSONArray(field.optString("value"));
                        StringBuffer buffer = new StringBuffer();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            buffer.append(jsonArray.optJSONObject(j).optString("text"));
                            if (j != jsonArray.length() - 1) {
                                buffer.append("-");
                            }
                        }
                        formItem = new FieldItem(text, buffer.toString(), false, false);
                    } else if ("FiledUser".equals(type)) {
                        // Without approvalType the value is a comma list of user ids shown as a
                        // head count, e.g. "3,8,11" shows 3. A present count key overrides that
                        // number, and userIds stays null when approvalType exists.
                        String[] userIds = null;
                        String users = value;
                        if (!field.has("approvalType")) {
                            userIds = value.trim().split(",");
                            users = userIds.length + "人";
                        }
                        int countStr = 0;
                        if (field.has("count")) {
                            countStr = field.optInt("count");
                            users = countStr + "人";
                        }
                        // Skipped when the value is empty and there is no positive count; count,
                        // read with optInt, is zero when missing.
                        if ((TextUtils.isEmpty(value) && countStr == 0)) {
                            continue;
                        }
                        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                        int actionType;
                        // With a processList the row is coloured by the record's top-level status:
                        // 0 gives color_10, 1 or 2 approval_green, 3 color_21, anything else
                        // color_4. The action type is 5, and 3 without a processList.
                        if (field.has("processList")) {
                            stringObjectHashMap.put("processList", field.getJSONArray("processList").toString());
                            int color;
                            if (object.optInt("status") == 0) {
                                color = R.color.color_10;
                            } else if (object.optInt("status") == 2 || object.optInt("status") == 1) {
                                color = R.color.approval_green;
                            } else if (object.optInt("status") == 3) {
                                color = R.color.color_21;
                            } else {
                                color = R.color.color_4;
                            }
                            formItem = new FieldItem(text, users, true, false, color);
                            actionType = 5;
                        } else {
                            formItem = new FieldItem(text, users, true, false);
                            actionType = 3;
                        }

                        // The action extras carry the parsed ids, the officeIds carried over from
                        // earlier fields, and the record's objectId and businessId.
                        stringObjectHashMap.put("userIds", userIds);
                        stringObjectHashMap.put("officeIds", officeIds);

                        stringObjectHashMap.put("objectId", objectId);
                        stringObjectHashMap.put("workId", businessId);
                        stringObjectHashMap.put("filedLableName", text);
                        ((FieldItem) formItem).setAction(actionType, stringObjectHashMap);
                    } else if ("FiledFile".equals(type)) {
                        // A zero attachment count is hidden; otherwise the count is shown with a
                        // suffix and opens action 2 for this record.
                        if ("0".equals(value)) {
                            continue;
                        }
                        String value1 = value + "个";
                        formItem = new FieldItem(text, value1, true, false);
                        HashMap<String, Object> action_extra = new HashMap<>();
                        action_extra.put("objectId", objectId);
                        action_extra.put("workId", businessId);
                        ((FieldItem) formItem).setAction(2, action_extra);
                    } else if ("FiledAddress".equals(type)) {
                        formItem = new FieldItem(text, value, true, false);
                        HashMap<String, Object> action_extra = new HashMap<>();
                        // index_x and index_y are required; a missing one skips the address field.
                        action_extra.put("index_x", field.getString("index_x"));
                        action_extra.put("index_y", field.getString("index_y"));
                        action_extra.put("address", value);
                        ((FieldItem) formItem).setAction(4, action_extra);
                    } else if ("FiledLocation".equals(type)) {
                        // Coordinates default to 0. When both are 0 the row shows text only;
                        // otherwise it gets map action 4 with the coordinates and address.
                        double index_x = field.optDouble("yaxis", 0);//纬度
                        double index_y = field.optDouble("xaxis", 0);
                        if (index_x == 0 && index_y == 0) {
                            formItem = new FieldItem(text, value, false, false);
                        } else {
                            HashMap<String, Object> action_extra = new HashMap<>();
                            action_extra.put("index_x", "" + index_x);
                            action_extra.put("index_y", "" + index_y);
                            action_extra.put("address", value);
                            formItem = new FieldItem(text, value, true, false);
                            ((FieldItem) formItem).setAction(4, action_extra);
                        }
                    } else if ("FiledStatus".equals(type)) {
                        // Status rows open action 1 with the record ids, the same action type
                        // relation rows use.
                        formItem = new FieldItem(text, value, true, false);
                        HashMap<String, Object> action_extra = new HashMap<>();
                        action_extra.put("objectId", objectId);
                        action_extra.put("workId", businessId);
                        ((FieldItem) formItem).setAction(1, action_extra);
                    }

                    // SubTableField items are refreshed only after being attached to the layout.
                    // The item is then cleared so an unmatched later field cannot add it twice.
                    if (formItem != null && !"statisticText".equals(type)) {
                        formItem.addToLayout(layout, activity);
                        if (formItem instanceof SubTableField) {
                            formItem.onRefresh();
                        }
                        formItem = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Non-null here only if an exception stopped a field after its item was built but before
        // it was added, and no later field added it; that leftover item is reset.
        if (formItem != null) {
            formItem.onReset();
        }
    }


    /**
     * The value must be a JSON object; if it does not parse, the error is logged and nothing is
     * added.
     */
    public static void addStatisticText(LinearLayout layout, String text, Activity activity, String value) {
        try {
            JSONObject statistics = new JSONObject(value);
            //统计字段
            new StatisticsFieldView(text, statistics).addToLayout(layout, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the user field's hint from the first value under "defaultChooseUserIds". It does
     * nothing for a null or empty map, a non-UserSelectField item or a missing key, and the list
     * found must be non-empty.
     */
    private static void setDefaultUsers(FormItem item, HashMap<String, ArrayList<SelectOption>> openModuleMap) {
        if (openModuleMap != null && !openModuleMap.isEmpty()) {
            if (item instanceof UserSelectField) {
                ArrayList<SelectOption> options = openModuleMap.get("defaultChooseUserIds");
                if (options != null) {
                    ((UserSelectField) item).setChooseUserHint(options.get(0).getValue());
                }
            }

        }
    }

    /**
     * 给表单数据之间建立关系
     */
    private static void linkRelatedValues(List<FormItem> datas) {
        // Each source item, a picker or group, sends its selected keys to every relation item
        // whose object id matches a key in the source's field-value map. Example: keys 5 and 9
        // with map {"6": "customerName"} give each item with object id "6" dataId "5,9" and
        // linkFiledName "customerName".
        for (FormItem on : datas) {
            if (!(on instanceof SelectItemField) && !(on instanceof FormGroupView)) {
                continue;
            }
            Map<String, String> fieldValues = null;
            ArrayList<SelectOption> selectedItems = null;
            if (on instanceof SelectItemField) {
                fieldValues = ((SelectItemField) on).getExtraParams();
                selectedItems = ((SelectItemField) on).getDataSet();
            } else if (on instanceof FormGroupView) {
                fieldValues = ((FormGroupView) on).getFieldValues();
                selectedItems = ((FormGroupView) on).getSelectedItems();
            }
            // Sources without a mapping or without a selection drive nothing.
            if (fieldValues != null && selectedItems != null) {
                for (Map.Entry<String, String> entry : fieldValues.entrySet()) {
                    String fullFieldId = entry.getValue();
                    for (int i = 0; i < datas.size(); i++) {
                        // Every item in the list, including the source itself, is checked against
                        // each mapping entry, so a target can collect params from several sources.
                        if (datas.get(i) instanceof SelectItemField || datas.get(i) instanceof FormGroupView) {
                            // A fresh map per candidate, so a target matched with an empty
                            // selection still gets addParams or mergeFieldValues, but with no
                            // keys.
                            HashMap<String, String> extendParams = new HashMap<>();
                            String objectId = entry.getKey();
                            if (datas.get(i) instanceof SelectItemField) {
                                SelectItemField item = (SelectItemField) datas.get(i);
                                if (!TextUtils.isEmpty(item.getObjectId()) && item.getObjectId().equals(entry.getKey())) {
                                    //联动
                                    ArrayList<SelectOption> chooseList = on instanceof SelectItemField
                                            ? ((SelectItemField) on).getDataSet()
                                            : ((FormGroupView) on).getSelectedItems();
                                    if (chooseList != null && chooseList.size() > 0) {
                                        StringBuilder value = new StringBuilder();
                                        for (SelectOption option : chooseList) {
                                            String key = option.getKey();
                                            value.append(option.getKey());
                                            value.append(",");
                                        }
                                        if (value.length() == 0) {
                                            return;
                                        }
                                        // Removes the trailing comma: "5,9," becomes "5,9".
                                        value.delete(value.length() - 1, value.length());
                                        extendParams.put("dataId", value.toString());
                                        extendParams.put("linkFiledName", fullFieldId);
                                    }

                                    item.addParams(extendParams);
                                }

                            } else if (datas.get(i) instanceof FormGroupView) {
                                FormGroupView item = (FormGroupView) datas.get(i);
                                if (!TextUtils.isEmpty(item.getObjectId()) && item.getObjectId().equals(entry.getKey())) {
                                    //联动
                                    ArrayList<SelectOption> chooseList = on instanceof SelectItemField
                                            ? ((SelectItemField) on).getDataSet()
                                            : ((FormGroupView) on).getSelectedItems();
                                    if (chooseList != null && chooseList.size() > 0) {
                                        StringBuilder value = new StringBuilder();
                                        for (SelectOption option : chooseList) {
                                            value.append(option.getKey());
                                            value.append(",");
                                        }
                                        if (value.length() == 0) {
                                            return;
                                        }
                                        value.delete(value.length() - 1, value.length());
                                        extendParams.put("dataId", value.toString());
                                        extendParams.put("linkFiledName", fullFieldId);
                                    }

                                    // Group targets merge the link data into their field values,
                                    // where picker targets receive it as request params.
                                    item.mergeFieldValues(extendParams);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
