/*
 * Turns a JSON array of field definitions into an ordered list of form items, choosing each item's
 * class from "filedType" and configuring it from that definition's keys. After the type switch,
 * the properties common to every field are copied onto the new item. User fields are not added in
 * place: the primary and copy-to definitions are held in local variables, and after the loop they
 * are merged into one user selector appended at the end. Preset selections come from
 * objectFieldBeans, keyed by object id or by "defaultChooseUserIds". Finally linkRelatedFields
 * passes the selected data ids from one relation item to the relation items it points at.
 */
package com.obnefen.zhcrm.utils.form;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.addview.AddContactSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddLocationView;
import com.obnefen.zhcrm.module.crm.addview.AddPhotoView;
import com.obnefen.zhcrm.module.crm.addview.AddPoiSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;
import com.obnefen.zhcrm.module.crm.addview.AddUserSelectView;
import com.obnefen.zhcrm.module.crm.addview.AreaSelectField;
import com.obnefen.zhcrm.module.crm.addview.DateFormItem;
import com.obnefen.zhcrm.module.crm.addview.IntegerInputItem;
import com.obnefen.zhcrm.module.crm.addview.LinkageSelectField;
import com.obnefen.zhcrm.module.crm.addview.MoneyInputItem;
import com.obnefen.zhcrm.module.crm.addview.MultiChoiceField;
import com.obnefen.zhcrm.module.crm.addview.MultiInputField;
import com.obnefen.zhcrm.module.crm.addview.PhoneInputItem;
import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.addview.SearchInputItem;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.addview.TitleField;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.CheckItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.RelationFieldView;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmFormBuilder {

    /**
     * Builds the form items described by the field definitions in jsonArray.
     * Returns null when there are no definitions or they cannot be parsed.
     */
    public static ArrayList<FormItem> parseFields(String objectId, String typeId, int viewMode, JSONArray jsonArray, HashMap<String, ArrayList<SelectOption>> objectFieldBeans, ArrayList
            <String> depadBeans, String address) {
        // Any JSONException thrown by a get* call below (missing "maxCount", "isWarn", "userType"
        // or "selectType") skips the rest of the loop and lands in the catch, so the whole parse
        // returns null, not a partial list.
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }
            ArrayList<FormItem> items = new ArrayList<>();
            // These locals gather the user-field settings across all iterations; when several user
            // definitions of the same kind appear, the last one wins.
            String userText = null;
            String cUserText = null;
            int more = 0;
            int cMore = 0;
            int userType = 1;
            int cUserType = 1;
            boolean required = false;
            boolean cRequired = false;
            String ccContent = "";
            // Declared outside the loop and reset to null after each add, so a definition that
            // builds nothing (a user field or an unknown type) is skipped rather than adding the
            // previous item again.
            FormItem item = null;
            // The length is read once into count, so the loop bound stays fixed.
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String tmpParamCode = jsonObject.optString("filedName");
                if (jsonObject.optInt("isMapped") == 1) {
                    tmpParamCode = jsonObject.optString("filedName");
                }
                String recordId = jsonObject.optString("id");
                String label = jsonObject.optString("filedLableName");
                String type = jsonObject.optString("filedType");
                String value = "";
                // Numeric values go through "#.######", which drops trailing zeros and keeps at
                // most six decimals: 12.50 becomes "12.5", 1.0 becomes "1", and 3.14159265 rounds
                // to "3.141593". An empty value skips formatting, so no "NaN" text is produced.
                if (("FiledInt".equals(type) || "FiledFloat".equals(type)) && !TextUtils.isEmpty(jsonObject.optString("value"))) {
                    value = new DecimalFormat("#.######").format(jsonObject.optDouble("value"));
                } else {
                    value = jsonObject.optString("value");
                }
                boolean fill = jsonObject.optInt("isFill") == 1 ? true : false;
                boolean isCommon = jsonObject.optInt("isCommon") == 1 ? true : false;
                // Both flags default to 1 when the key is absent, so fields are editable and
                // visible unless the definition says otherwise.
                boolean isEdit = jsonObject.optInt("isEdit", 1) == 1 ? true : false;
                boolean isCanEdit = jsonObject.optInt("isCanEdit", 1) == 1 ? true : false;
                int ismoney = jsonObject.optInt("isMoney");
                int isMapped = jsonObject.optInt("isMapped");
                int paramObjectId = jsonObject.optInt("objectId");
                String fieldId = jsonObject.optString("filedId");
                String businessObjectTypeId = jsonObject.optString("businessObjectTypeId");
                int businessFieldId = jsonObject.optInt("businessFieldId");
                String formDataId = jsonObject.optString("formDataId");
                if ("FiledArea".equals(type)) {
                    int textSize = jsonObject.optInt("textSize");
                    if (viewMode == 1) {
                        // For example, code "remark" with objectId "3" and typeId "7" gives the
                        // filter key "remark_3_7".
                        String filterFields = tmpParamCode + "_" + objectId + "_" + typeId;
                        item = new MultiInputField(label, tmpParamCode, textSize, fill, isCommon, true, true, filterFields);
                    } else {
                        item = new SearchInputItem(textSize, fill, label, tmpParamCode, value, viewMode);
                    }
                } else if ("FiledInput".equals(type) || "FiledAutoNum".equals(type) || "FiledAutoCalculation".equals(type)) {
                    int textSize = jsonObject.optInt("textSize");
                    item = new SearchInputItem(textSize, fill, label, tmpParamCode, value, viewMode);
                    ((SearchInputItem) item).setRepeatCheckType(objectId);
                } else if ("FiledInt".equals(type)) {
                    // Numeric fields default to a text size of 10 when "textSize" is absent, while
                    // area and input fields above fall back to 0.
                    int textSize = jsonObject.optInt("textSize", 10);
                    item = new IntegerInputItem(label, tmpParamCode, viewMode, textSize, fill, isCommon, value);
                    ((IntegerInputItem) item).setNumberType(jsonObject.optInt("isPercent"));
                    ((IntegerInputItem) item).setPositiveOnly(ismoney);
                } else if ("FiledFloat".equals(type)) {
                    int textSize = jsonObject.optInt("textSize", 10);
                    int digit = jsonObject.optInt("digit");
                    item = new MoneyInputItem(label, tmpParamCode, viewMode, textSize, fill, isCommon, digit, value);
                    String unit = jsonObject.optString("moneyUnit");
                    String moneyType = jsonObject.optString("moneyType");
                    // optString returns the text "null" for a JSON null, so that text and an empty
                    // string both count as having no unit; then only the hint mode from
                    // "isPercent" is set.
                    if (TextUtils.isEmpty(unit) || "null".equalsIgnoreCase(unit)) {
                        ((MoneyInputItem) item).setEmptyHintMode(jsonObject.optInt("isPercent"));
                    } else {
                        ((MoneyInputItem) item).setUnitAndHint(unit, moneyType);
                    }
                    ((MoneyInputItem) item).setAmountType(ismoney);
                } else if ("FiledPhone".equals(type)) {
                    // Phone inputs always get a length of 20 here; the setters below take their
                    // limits and unit from "customId", "clueId" and "contactName".
                    int maxlength = 20;
                    String mobileMd = jsonObject.optString("mobileMd");
                    item = new PhoneInputItem(maxlength, fill, label, tmpParamCode, value);
                    ((PhoneInputItem) item).setMaxDigits(jsonObject.optInt("customId"));
                    ((PhoneInputItem) item).setMaxLength(jsonObject.optInt("clueId"));
                    ((PhoneInputItem) item).setUnit(jsonObject.optString("contactName"));
                    ((PhoneInputItem) item).setMaskPattern(mobileMd);
                } else if ("FiledLocation".equals(type)) {
                    // Absent coordinates default to -1 and absent text size to 1000.
                    int textSize = jsonObject.optInt("textSize", 1000);
                    double yaxis = jsonObject.optDouble("yaxis", -1);
                    double xaxis = jsonObject.optDouble("xaxis", -1);
                    String isMap = jsonObject.optString("isMap");
                    boolean showMap = true;
                    // Only the exact text "0" hides the map; a missing key, "1" or any other value
                    // leaves it shown.
                    if ("0".equals(isMap)) {
                        showMap = false;
                    }
                    // This one case builds a location view that takes no value argument, so the
                    // value reaches it only through description, set after the switch.
                    if ("10".equals(objectId) && "FiledLocation1".equals(tmpParamCode)) {
                        item = new AddLocationView(label, tmpParamCode, fill);
                    } else {
                        item = new AddressInputItem(viewMode, label, tmpParamCode, textSize, fill, isCommon, yaxis, xaxis, showMap, value);
                        ((AddressInputItem) item).setAddressSet(true);
                    }
                } else if ("FiledRadio".equals(type)) {
                    JSONArray optionList = jsonObject.optJSONArray("optionList");
                    item = new MultiChoiceField(label, tmpParamCode, viewMode, optionList, false, fill, isCommon);
                } else if ("FiledCheckBox".equals(type)) {
                    JSONArray optionList = jsonObject.optJSONArray("optionList");
                    item = new MultiChoiceField(label, tmpParamCode, viewMode, optionList, true, fill, isCommon);
                } else if ("FiledDate".equals(type)) {
                    // "dateType" 1 picks the first entry of DATE_FORMATS; every other value,
                    // including a missing key, picks the second.
                    String format = DateFormItem.DATE_FORMATS[1];
                    if (jsonObject.optInt("dateType") == 1) {
                        format = DateFormItem.DATE_FORMATS[0];
                    }
                    item = new DateFormItem(label, tmpParamCode, viewMode, format, null, fill, isCommon);
                } else if ("FiledRelation".equals(type)) {
                    int isForms = jsonObject.optInt("isForms", 0);
                    if (isForms != 0) { //子表单关联
                        String mObjectId = jsonObject.optString("objectId");
                        int workFlowSpeal = jsonObject.optInt("workFlowSpeal");
                        // With workFlowSpeal 1 the linked object id replaces paramObjectId, and
                        // that replacement is what gets stored on the item after the switch.
                        paramObjectId = workFlowSpeal == 1 ? jsonObject.optInt("linkObjectId") : paramObjectId;

                        ArrayList<SelectOption> customFields = null;
                        int id = jsonObject.optInt("linkDataId", -1);
                        if (id > 0) {
                            customFields = new ArrayList();
                            SelectOption fieldBean = new SelectOption(id + "", value);
                            customFields.add(fieldBean);
                        }
                        // A positive formDataId replaces any list built from linkDataId, so with
                        // linkDataId 5 and formDataId 9 the single preset option has key "9". Both
                        // options carry the same value text.
                        int linkFormDataId = jsonObject.optInt("formDataId", -1);
                        if (linkFormDataId > 0) {
                            customFields = new ArrayList();
                            customFields.add(new SelectOption(linkFormDataId + "", value));
                        }

                        // preset values make the relation field required
                        boolean relationFill = fill;
                        // Presets from objectFieldBeans are looked up only when neither id above
                        // was positive, keyed by this field's "objectId".
                        if (objectFieldBeans != null && !objectFieldBeans.isEmpty() && customFields == null) {
                            customFields = objectFieldBeans.get(mObjectId);
                            if (customFields != null && !customFields.isEmpty()) {
                                relationFill = fill = true;
                            }
                        }

                        // Maps each sub-object's "linkObjectId" to its "linkFiledName";
                        // linkRelatedFields uses the keys to find target items and the values as
                        // the link field name.
                        HashMap<String, String> extraData = new HashMap<>();
                        JSONArray subObjectJson = jsonObject.optJSONArray("subObjectJson");
                        if (subObjectJson != null) {
                            for (int j = 0; j < subObjectJson.length(); j++) {
                                JSONObject jo = subObjectJson.optJSONObject(j);
                                extraData.put(jo.optString("linkObjectId"), jo.optString("linkFiledName"));
                            }
                        }
                        item = new SubTableField(jsonObject, workFlowSpeal, relationFill, isCommon, tmpParamCode);

                        ((SubTableField) item).setCustomFields(customFields);

                        // Only isForms 1 keeps the map. Any other non-zero value clears it, which
                        // makes linkRelatedFields skip this item as a source.
                        if (isForms == 1) {
                            ((SubTableField) item).setValueMap(extraData);
                        } else {
                            ((SubTableField) item).setValueMap((HashMap<String, String>) null);
                        }
                        // The key of the first preset option becomes the current record id.
                        if (customFields != null && customFields.size() > 0) {
                            ((SubTableField) item).setCurrentId(customFields.get(0).getKey());
                        }
                    } else{ //非子表单关联
                        String mObjectId = jsonObject.optString("objectId");
                        int intentToSubView = jsonObject.optInt("intentToSubView");

                        // A non-empty "linkObjectId" overrides "objectId" as the target object.
                        // That target is used for the preset lookup, the item's object id and the
                        // object-"6" check below.
                        if (!TextUtils.isEmpty(jsonObject.optString("linkObjectId"))) {
                            mObjectId = jsonObject.optString("linkObjectId");
                        }
                        int selectType = 1;//代表只允许选择一个
                        // "isMore" 1 raises the selection limit from one to 1000000000.
                        if (jsonObject.optInt("isMore") == 1) {
                            selectType = 1000000000;
                        }

                        ArrayList<SelectOption> customFields = null;
                        int id = jsonObject.optInt("linkDataId", -1);
                        if (id > 0) {
                            customFields = new ArrayList();
                            SelectOption fieldBean = new SelectOption(id + "", value);
                            customFields.add(fieldBean);
                        }
                        int linkFormDataId = jsonObject.optInt("formDataId", -1);
                        if (linkFormDataId > 0) {
                            customFields = new ArrayList();
                            customFields.add(new SelectOption(linkFormDataId + "", value));
                        }

                        // preset values make the relation field required
                        boolean relationFill = fill;
                        if (objectFieldBeans != null && !objectFieldBeans.isEmpty() && customFields == null) {
                            customFields = objectFieldBeans.get(mObjectId);
                            if (customFields != null && !customFields.isEmpty()) {
                                relationFill = fill = true;
                            }
                        }

                        HashMap<String, String> extraData = new HashMap<>();
                        JSONArray subObjectJson = jsonObject.optJSONArray("subObjectJson");
                        if (subObjectJson != null) {
                            for (int j = 0; j < subObjectJson.length(); j++) {
                                JSONObject jo = subObjectJson.optJSONObject(j);
                                extraData.put(jo.optString("linkObjectId"), jo.optString("linkFiledName"));
                            }
                        }

                        // "intentToSubView" 1 builds a SelectItemField set to select type 3 and
                        // carrying the request parameters below; otherwise a RelatedDataItem is
                        // built, which is the kind linkRelatedFields checks.
                        if (intentToSubView == 1) {
                            item = new SelectItemField(label, tmpParamCode, customFields, viewMode, mObjectId, selectType, relationFill, isCommon);

                            ((SelectItemField) item).setSelectType(3);

                            HashMap<String, String> params = new HashMap<>();
                            JSONArray subFormJson = jsonObject.optJSONArray("subFormFiledList");
                            StringBuilder stringBuilder = new StringBuilder();
                            // Joins the sub-form field names with commas, so ["a","b","c"] becomes
                            // "a,b,c". An absent or empty list sends an empty "filedName".
                            if (subFormJson != null && subFormJson.length() > 0) {
                                for (int j = 0; j < subFormJson.length(); j++) {
                                    JSONObject jo = subFormJson.optJSONObject(j);
                                    stringBuilder.append(jo.optString("filedName"));
                                    if (subFormJson.length() - 1 != j) {
                                        stringBuilder.append(",");
                                    }
                                }
                            }
                            params.put("filedName", stringBuilder.toString());
                            params.put("isRelation", "1");
                            params.put("superObjectId", jsonObject.optString("linkObjectId"));
                            ((SelectItemField) item).addParams(params);
                            ((SelectItemField) item).isForms = isForms;
                            ((SelectItemField) item).setExtraParams(extraData);
                            String subTypeId = jsonObject.optString("subTypeId", "");
                            if (!subTypeId.isEmpty()) {
                                ((SelectItemField) item).setExtraValue(subTypeId);
                            }

                            // Object "8" linking to object "6" gets an extra "fromObjectId"
                            // parameter. The same check appears in the RelatedDataItem branch
                            // below.
                            if ("8".equals(objectId) && "6".equals(mObjectId)) {
                                HashMap<String, String> params2 = new HashMap<>();
                                params2.put("fromObjectId", "8");
                                ((SelectItemField) item).addParams(params2);
                            }

                        } else {
                            item = new RelatedDataItem(label, tmpParamCode, customFields, viewMode, objectId, mObjectId, selectType, relationFill, isCommon);

                            ((RelatedDataItem) item).formFlag = isForms;
                            ((RelatedDataItem) item).setExtraData(extraData);
                            String subTypeId = jsonObject.optString("subTypeId", "");
                            if (!subTypeId.isEmpty()) {
                                ((SelectItemField) item).setExtraValue(subTypeId);
                            }

                            if ("8".equals(objectId) && "6".equals(mObjectId)) {
                                HashMap<String, String> params2 = new HashMap<>();
                                params2.put("fromObjectId", "8");
                                ((RelatedDataItem) item).addParams(params2);
                            }
                        }
                    }
                } else if ("FiledProduct".equals(type)) {
                    // Product fields use the SubTableField constructor with the trailing 0 and get
                    // no custom fields or value map here.
                    item = new SubTableField(jsonObject, fill, isCommon, tmpParamCode, 0);
                } else if ("FiledAddress".equals(type)) {
                    // The department list and address come straight from the caller's arguments
                    // and are not read from the JSON.
                    item = new AddPoiSelectView(label, tmpParamCode, depadBeans, address);
                } else if ("FiledCascade".equals(type)) {
                    String defFiledId = jsonObject.optString("defFiledId");
                    int select = jsonObject.optInt("cascadeType");
                    // Cascade type 0 builds an area selector; any other value builds a linkage
                    // selector tied to "defFiledId".
                    if (select == 0) {
                        item = new AreaSelectField(label, tmpParamCode, fill);
                    } else {
                        item = new LinkageSelectField(label, tmpParamCode, fill, defFiledId);
                    }
                } else if ("FiledImage".equals(type)) {
                    // getInt makes "maxCount" mandatory: a missing key throws and aborts the whole
                    // parse.
                    int maxCount = jsonObject.getInt("maxCount");
                    // The source type defaults to 103 and switches to 101 for objects "-3" and
                    // "10". Image and file items get fixed labels and empty parameter codes.
                    int sourceType = 103;
                    if ("-3".equals(objectId) || "10".equals(objectId)){
                        sourceType = 101;
                    }
                    item = new AddPhotoView("图片", "", maxCount, sourceType, fill, true);
                } else if ("FiledFile".equals(type)) {
                    int maxCount = jsonObject.getInt("maxCount");
                    item = new AttachmentItem("附件", "", viewMode, maxCount, false, true);
                } else if ("FiledWorkWarn".equals(type)) { //提醒
                    boolean isChecked = false;
                    if (jsonObject.getInt("isWarn") == 1) {
                        isChecked = true;
                    }
                    item = new CheckItem(label, tmpParamCode, isChecked, fill, isCommon);
                } else if ("FiledPerson".equals(type)) { //关联人
                    ArrayList<Contact> tmp = null;
                    // Contact ids are taken from "personIds" first, then from "value". Both are
                    // comma lists, so "4,9" looks up contacts 4 and 9.
                    if(!TextUtils.isEmpty(jsonObject.optString("personIds"))){
                        String personIds = jsonObject.getString("personIds");
                        tmp = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds.split(","));
                    } else if(!TextUtils.isEmpty(jsonObject.optString("value"))){
                        String personIds = jsonObject.getString("value");
                        tmp = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds.split(","));
                    }
                    // When neither lookup gave contacts and "key" is non-empty, the ids in "key"
                    // are looked up instead.
                    if(tmp == null || tmp.size() == 0 && !TextUtils.isEmpty(jsonObject.optString("key"))){
                        if(!TextUtils.isEmpty(jsonObject.optString("key"))){
                            String personIds = jsonObject.getString("key");
                            tmp = (ArrayList<Contact>) DBManager.getInstance().getContactsByIds(personIds.split(","));
                        }
                    }
                    item = new AddContactSelectView( viewMode, label, tmpParamCode, fill, isCommon, jsonObject.optInt("isMore"), tmp);
                } else if ("FiledUser".equals(type)) {
                    // user fields are collected here and combined into one selector after the loop
                    if (jsonObject.getInt("userType") == 0) {
                        more = jsonObject.optInt("isMore");
                        userText = label;
                        userType = jsonObject.getInt("selectType");
                        required = fill;
                    } else {
                        cMore = jsonObject.optInt("isMore");
                        cUserText = label;
                        cUserType = jsonObject.getInt("selectType");
                        ccContent = jsonObject.optString("value");
                        cRequired = fill;
                    }
                } else if("FiledLine".equals(type)){ //分割线
                    // Divider rows get only a label and the fill flag.
                    item = new TitleField(label, fill);
                } else if("crmRelation".equals(type)){
                    // Same limit rule as relation fields: "isMore" 1 allows 1000000000 selections,
                    // otherwise one.
                    int selectMode = jsonObject.optInt("isMore");
                    int selectType = 1;
                    if(selectMode == 1) selectType = 1000000000;
                    item = new RelationFieldView(label, selectType, fill);
                }

                // Properties common to every type are applied here, after the type-specific setup.
                if (item != null) {
                    item.setParamType(type);
                    // The index equals the item's position in the returned list, because it is
                    // read before the add.
                    item.setIndex(items.size());
                    // For numeric types this is the formatted text from the top of the loop, not
                    // the raw JSON value.
                    item.description = value;
                    item.edited = isEdit;
                    // Holds the definition's "objectId", or "linkObjectId" for a sub-form relation
                    // with workFlowSpeal 1.
                    item.paramObjectId = String.valueOf(paramObjectId);
                    item.visible = isCanEdit;
                    // This assigns the fill flag to required, which preset values also turn on for
                    // relation fields.
                    item.required = fill;
                    // The "isMapped" flag is stored in the precision field.
                    item.precision = isMapped;
                    item.fieldIdText = fieldId;
                    item.businessObjectTypeId = businessObjectTypeId;
                    item.businessFieldId = businessFieldId;
                    item.widthType = viewMode;
                    item.recordId = recordId;
                    // The field is only assigned when the definition has a non-empty "formDataId",
                    // so whatever the constructor set is otherwise kept.
                    if (!TextUtils.isEmpty(formDataId)) {
                        item.formDataId = formDataId;
                    }
                    items.add(item);
                    item = null;
                }
            }
            // Three outcomes: both kinds present give a combined selector; only primary gives mode
            // 1; only copy-to gives mode 2 with self-selection off. Default users from
            // objectFieldBeans are applied only when a primary field exists.
            if (userText != null && cUserText != null) {
                // Self-selection is allowed only for object "-2".
                boolean allowSelfSelect = objectId.equals("-2");
                item = new AddUserSelectView(userText, userType, cUserText, cUserType, required,true, more, allowSelfSelect);
                // Only object "2" preloads the copy-to ids from the copy-to definition's value.
                if("2".equals(objectId)){
                    ((AddUserSelectView)item).setCcUserIds(ccContent);
                }

                applyDefaultUsers(item, objectFieldBeans);
            } else if (userText != null && cUserText == null) {
                boolean allowSelfSelect = objectId.equals("-2");
                item = new AddUserSelectView(userText, userType, required,true, 1, more, allowSelfSelect);
                applyDefaultUsers(item, objectFieldBeans);
            } else if (userText == null && cUserText != null) {
                item = new AddUserSelectView(cUserText, cUserType, cRequired,true, 2, cMore, false);
            }

            // The user selector is always last, always editable and visible, and gets no param
            // type from this code.
            if (item != null) {
                item.setIndex(items.size());
                item.edited = true;
                item.visible = true;
                items.add(item);
            }
            // Linking runs after every item exists, so a source item can reach target items that
            // appear later in the list.
            linkRelatedFields(items);
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String mappedSuffix = "_mapped";

    /**
     * For each RelatedDataItem or SubTableField that has both an extra-data map and selected
     * values, each map entry names a target object id. Every relation item whose getObjectId
     * equals that key receives "dataId" (the source's selected keys joined by commas) and
     * "linkFiledName" (the entry's value). For example, selections "5" and "9" with the entry
     * {"12":"customerId"} give the item for object "12" dataId "5,9" and linkFiledName
     * "customerId". The inner loop scans the whole list for each entry, including the source item
     * itself.
     */
    private static void linkRelatedFields(List<FormItem> items) {
        for(FormItem item: items){
            if(item instanceof RelatedDataItem || item instanceof SubTableField){
                Map<String , String> map;
                ArrayList<SelectOption> optionBeans;
                if(item instanceof RelatedDataItem){
                    map = ((RelatedDataItem) item).getExtraData();
                    optionBeans = (ArrayList<SelectOption>) item.getValue2();
                } else if(item instanceof SubTableField){
                    map = ((SubTableField) item).getValueMap();
                    optionBeans = (ArrayList<SelectOption>) item.getValue2();
                }  else {
                    optionBeans = null;
                    map = null;
                }



                // Sources without a map (such as a sub-form relation whose isForms is not 1) or
                // without selections are skipped.
                if(map == null || optionBeans == null) continue;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String dataId = "";
                    String objectId = entry.getValue();
                    //与当前字段关联的字段
                    for(int i = 0; i < items.size(); i++){
                        if(items.get(i) instanceof RelatedDataItem || items.get(i) instanceof SubTableField){
                            HashMap<String, String> params = new HashMap<>();
                            String relatedFieldName = entry.getKey();
                            if(items.get(i) instanceof RelatedDataItem){
                                RelatedDataItem selectItemField = (RelatedDataItem) items.get(i);
                                if(!TextUtils.isEmpty(selectItemField.getObjectId()) && selectItemField.getObjectId().equals(entry.getKey())){
                                    ArrayList<SelectOption> valueItems = (ArrayList<SelectOption>) item.getValue2();
                                    if(valueItems != null && valueItems.size() > 0){
                                        StringBuilder sb = new StringBuilder();
                                        for(SelectOption optionBean: valueItems){
                                            dataId = optionBean.getKey();
                                            sb.append(optionBean.getKey()).append(",");
                                        }
                                        if(sb.length() == 0) return;
                                        // Removes the trailing comma, turning "5,9," into "5,9".
                                        sb.delete(sb.length() - 1, sb.length());
                                        params.put("dataId", sb.toString());
                                        params.put("linkFiledName", entry.getValue());
                                    }
                                    // This call runs even when the source has no selections, in
                                    // which case an empty parameter map is passed.
                                    selectItemField.addParams(params);
                                }
                            } else if(items.get(i) instanceof SubTableField){
                                SubTableField subTableField = (SubTableField) items.get(i);
                                if(!TextUtils.isEmpty(subTableField.getObjectId()) && subTableField.getObjectId().equals(entry.getKey())){
                                    ArrayList<SelectOption> valueItems = (ArrayList<SelectOption>) item.getValue2();
                                    if(valueItems != null && valueItems.size() > 0){
                                        StringBuilder sb = new StringBuilder();
                                        for(SelectOption optionBean: valueItems){
                                            dataId = optionBean.getKey();
                                            sb.append(optionBean.getKey()).append(",");
                                        }
                                        if(sb.length() == 0) return;
                                        sb.delete(sb.length() - 1, sb.length());
                                        params.put("dataId", sb.toString());
                                        params.put("linkFiledName", entry.getValue());
                                    }
                                    // Sub-table targets get the parameters through
                                    // setRequestParams instead of addParams.
                                    subTableField.setRequestParams(params);
                                }
                            }


                        }
                    }

                }
            }
        }
    }

    /**
     * Reads the first option stored under "defaultChooseUserIds" and passes its value, not its
     * key, as the selected user ids. Nothing happens when the map is null or empty, the key is
     * absent, or the item is not a user selector.
     */
    private static void applyDefaultUsers(FormItem item, HashMap<String, ArrayList<SelectOption>> objectFieldBeans){
        if (objectFieldBeans != null && !objectFieldBeans.isEmpty() && item instanceof AddUserSelectView) {
            ArrayList<SelectOption> fieldBeans = objectFieldBeans.get("defaultChooseUserIds");
            if (fieldBeans != null) {
                String ids = fieldBeans.get(0).getValue();
                ((AddUserSelectView) item).setSelectedUserIds(ids);
            }
        }
    }

}
