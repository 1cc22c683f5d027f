/*
 * Describes one dynamic form: which object, type, flow and record it targets, its kind (0 for
 * config-driven forms from createNew and createField, 1 for query forms from createQuery and
 * createFieldWithParams, 2 for locally built json from createSimple and createUrl), and its mode
 * (0 new, 1 edit). The static factories set these. getUrl, getListUrl, buildParams and applyParams
 * then derive the request URLs and parameters from them. handleJSON stores the server's answer
 * either in ObjectConfigCache or in dataJson. buildItems later reads the same place and passes it
 * to CrmFormBuilder.parseFields to get FormItems. For kind 2, the build*Json methods must fill
 * json before buildItems is called.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.TextUtils;

import com.net.http.model.HttpParams2;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.form.CrmFormBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormField implements Serializable {
	private String objectId = null;
	private String typeId = null;
	private String flowId = null;
	private String typeName = null;

	/**
	 * - 动态表单，其显示字段和类型，从config缓存中获取
	 * - 查询模式整体后端提供
	 */
	private int kind = 0;

	/**
	 * kind为2时，表单字段从此json中构建
	 */
	public String json;

	/**
	 * mode:
	 * 0-新增；1-编辑
	 * dataId:
	 * 具体数据的id
	 */
	private int mode;
	private String dataId;

	/**
	 * Default span. createSimple and createUrl overwrite it with their inputType argument.
	 */
	private int layoutSpan = 8;

	/**
	 * serverUrl: 自定义的表单地址
	 */
	public boolean customUrl;
	/**
	 * Read only by getUrl, for kind 2 forms in edit mode.
	 */
	private String serverUrl;

	/**
	 * 只读模式
	 */
	private boolean readOnly;

	/**
	 * dataJson:
	 * 表单字段的json串
	 */
	private String dataJson;

	/**
	 * 附加参数
	 */
	private HashMap<String, String> extraParams;

	/**
	 * 下拉字段内容
	 */
	private HashMap<String, ArrayList<SelectOption>> choices;

	/**
	 * Starts as an empty map, so getAttributes returns null only after setAttributes(null).
	 */
	private HashMap<String, String> attributes = new HashMap<>();

	//自定义地址
	private String addressInfo;
	/**
	 * Factories without a location pass -1 for both coordinates.
	 */
	private double latitude;
	private double longitude;

	/**
	 * 查询模式的列表地址
	 */
	private String sourceType;

	/**
	 * 查询参数
	 */
	private HashMap<String, String> params;

	/**
	 * 已选项列表
	 */
	private ArrayList<String> valueList;

	/**
	 * Besides the title, getUrl returns this text as the URL for a new-mode form whose kind is not
	 * 0.
	 */
	private String titleText;
	/**
	 * 提示
	 */
	public boolean hasHint = false;
	private String hintText;

	private FormField() {
	}

	private FormField(String objectId, String typeId, String flowId, String typeName, String dataId, int mode, boolean customUrl, double latitude, double longitude, String addr, ArrayList<String> valueList) {
		this.objectId = objectId;
		this.typeId = typeId;
		this.flowId = flowId;
		this.dataId = dataId;
		this.typeName = typeName;
		this.mode = mode;

		this.customUrl = customUrl;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addressInfo = addr;

		this.valueList = valueList;
	}

	/**
	 * 自定义选择地址
	 */
	public static FormField createLocation(String objectId, double latitude, double longitude, String addr, ArrayList<String> valueList) {
		// Delegates to createNew with no type, flow or choices. The result is a kind 0 new form
		// titled from the object's name.
		return FormField.createNew(objectId, null, null, latitude, longitude, addr, valueList,null);
	}

	/**
	 * 创建一个简单类型的输入字段
	 */
	public static FormField createSimple(String formName, int inputType, String text) {
		FormField field = new FormField();
		field.kind = 2;

		field.typeName = formName;
		// The inputType argument is stored as the layout span.
		field.layoutSpan = inputType;
		field.mode = 0;
		field.titleText = text;
		return field;
	}

	public static FormField createUrl(String formName, int inputType, String url, String hintText) {
		FormField field = new FormField();
		field.kind = 2;

		field.typeName = formName;
		field.layoutSpan = inputType;
		// Edit mode with a URL: getUrl then returns serverUrl, passed through formatUrl. Without a
		// URL, getUrl returns null.
		field.mode = 1;
		if (!TextUtils.isEmpty(url)) {
			field.customUrl = true;
			field.serverUrl = url;
		}
		if (!TextUtils.isEmpty(hintText)) {
			field.hasHint = true;
			field.hintText = hintText;
		}
		return field;
	}

	/**
	 * 创建查询模式动态表单
	 */
	public static FormField createQuery(String name, int mode, String url, HashMap<String, String> params, String titleText, HashMap<String, String> extraParams) {
		// A query form: getListUrl returns the given url as sourceType, and buildParams sends
		// params. applyParams adds only extraParams.
		FormField field = new FormField(null, null, null, name, null, mode, true, -1.0, -1.0, null, null);
		field.sourceType = url;
		field.params = params;
		field.titleText = titleText;
		field.extraParams = extraParams;

		field.kind = 1;

		return field;
	}

	/**
	 * 创建新增表单
	 */
	public static FormField createNew(String objectId, String typeId, String flowId, double latitude, double longitude, String addr, ArrayList<String> valueList, HashMap<String, ArrayList<SelectOption>> choices) {
		//没有typeId或只有一种类型时，标题直接取objectId对应的名称
        String title = "";
        // Picks the object title when there is no type or the object has exactly one subtype, and
        // the type's own title otherwise. For example, a typeId given for an object with a single
        // subtype still gets the object title.
        if (TextUtils.isEmpty(typeId)) {
            title = ObjectConfigCache.getTitle(objectId);
        } else {
            String[] types = ObjectConfigCache.getSubTypes(objectId);
            if (types != null && types.length == 1) {
                title = ObjectConfigCache.getTitle(objectId);
            } else {
                title = ObjectConfigCache.getTitleOf(objectId, typeId);
            }
        }

		// A fixed prefix is put in front of every new-form title.
		title = "新增" + title;

		FormField field = new FormField(objectId, typeId, flowId, title, null, 0, false, latitude, longitude, addr, valueList);
		field.kind = 0;
		field.choices = choices;
		return field;
	}

	public static FormField createNewWithChoices(String objectId, String typeId, String flowId, HashMap<String, ArrayList<SelectOption>> choices){
		return createNew(objectId,typeId,flowId,-1,-1,null,null,choices);
	}

	/**
	 * 创建编辑表单
	 */
	public static FormField createField(String objectId, String typeId, String dataId, boolean isRead) {
		// Unlike createNew, there is no single-subtype check: any non-empty typeId uses the type's
		// title.
		String title = "";
		if (TextUtils.isEmpty(typeId)) {
			title = ObjectConfigCache.getTitle(objectId);
		} else {
			title = ObjectConfigCache.getTitleOf(objectId, typeId);
		}
		FormField field = new FormField(objectId, typeId, null, title, dataId, 1, isRead, -1.0, -1.0, null, null);
		field.kind = 0;

		return field;
	}

	/**
	 * 编辑模式下，外部提供参数，来获取下拉列表内容
	 */
	public static FormField createFieldWithParams(String objectId, String typeId, String dataId, boolean isRead, String url, HashMap<String, String> params) {
		String title = "";
		if (TextUtils.isEmpty(typeId)) {
			title = ObjectConfigCache.getTitle(objectId);
		} else {
			title = ObjectConfigCache.getTitleOf(objectId, typeId);
		}

		FormField field = new FormField(objectId, typeId, null, title, dataId, 1, isRead, -1.0, -1.0, null, null);
		// Kind 1 with mode 1: list URL and parameters come from url and params, but getUrl still
		// returns the edit URL.
		field.kind = 1;
		field.params = params;
		field.sourceType = url;

		return field;
	}

	/**
	 * 将字段追加到json串中
	 */
	private JSONObject putField(JSONObject jsonObject, String fieldType, String lableName, String fieldName, String value, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		// Each call re-parses the accumulated json, appends one field and serialises again. Fields
		// therefore keep call order. Changes made to the returned object afterwards do not reach
		// json.
		JSONArray array = null;
		if (json != null) {
			array = new JSONArray(json);
		} else {
			array = new JSONArray();
		}

		// all common
		jsonObject.put("filedType", fieldType);
		jsonObject.put("filedLableName", lableName);
		jsonObject.put("filedName", fieldName);
		jsonObject.put("value", value);
		// Boolean flags are stored as the numbers 1 and 0.
		jsonObject.put("isFill", isFill ? 1 : 0);
		jsonObject.put("isCommon", isCommon ? 1 : 0);
		jsonObject.put("isEdit", isEdit ? 1 : 0);
		jsonObject.put("isCanEdit", canEdit ? 1 : 0);

		array.put(jsonObject);
		json = array.toString();

		return jsonObject;
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	public JSONObject buildFloatJson(String lableName, String fieldName, String value, int digit, int textSize, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("textSize", textSize);
		jo.put("digit", digit);

		// FiledFloat carries textSize and digit in addition to the common keys.
		return putField(jo, "FiledFloat", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);
	}

	public JSONObject buildInputJson(String lableName, String fieldName, String value, int textSize, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("textSize", textSize);

		return putField(jo, "FiledInput", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);

	}

	public JSONObject buildAreaJson(String lableName, String fieldName, String value, int lines, boolean isFill, boolean isCommon, boolean isRightStyle, boolean saleStyle, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		// The line count is stored under the textSize key. saleStyle becomes isFaceImg 1 or 0.
		jo.put("textSize", lines);
		jo.put("isFaceImg", saleStyle ? 1 : 0);

		return putField(jo, "FiledArea", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);
	}

	public JSONObject buildRadioJson(String lableName, String fieldName, String value, JSONArray optionList, boolean traditionalStyle, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		// The options array is stored as given, under optionList.
		jo.put("optionList", optionList);

		return putField(jo, "FiledRadio", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);
	}

	public void applyParams(HttpParams2 params) {
		// Only kind 0 forms send their object identity. A missing typeId is sent as "-1", a
		// missing flowId as "0", and dataId only in edit mode.
		switch (kind) {
			case 0:
				params.put("objectId", objectId, new boolean[0]);
				params.put("typeId", typeId == null ? "-1" : typeId, new boolean[0]);
				params.put("flowId", flowId == null ? "0" : flowId, new boolean[0]);
				params.put("typeName", typeName == null ? "" : typeName, new boolean[0]);
				if(mode == 1){
					params.put("dataId", dataId == null ? "" : dataId, new boolean[0]);
				}
				break;
		}

		// extraParams are added for every kind, after the identity parameters.
		if(extraParams != null){
			Iterator<String> iterator = extraParams.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				params.put(key, extraParams.get(key), new boolean[0]);
			}
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Replaces any earlier list for the key with a list holding only this one option.
	 */
	public void addOption(String key, String option) {
		if (choices == null) {
			choices = new HashMap<>();
		}

		ArrayList<SelectOption> options = new ArrayList<>();
		options.add(new SelectOption(option));
		choices.put(key, options);
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public void fillCustomerId(JSONObject customerJson) {
		// Acts only for the customer dialog source. optInt returns 0 when customerId is missing,
		// so a missing or non-positive id adds nothing.
		if (ApiConfig.CUSTOMER_DIALOG_URL.equals(sourceType)) {
			int customerId = customerJson.optInt("customerId");
			if (customerId > 0) {
				putExtraParam("customerId", "" + customerId);
			}
		}
	}

	private String value;

	public String getValue() {
		return value;
	}

	public JSONObject buildMoneyJson(String lableName, String fieldName, String value, int digit, int textSize, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("textSize", textSize);
		jo.put("digit", digit);
		jo.put("isMoney", 1);

		// Money uses the same FiledFloat type as plain floats. It is told apart only by isMoney
		// set to 1.
		return putField(jo, "FiledFloat", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);
	}

	public JSONObject buildDateJson(String lableName, String fieldName, String value, int dateType, boolean isFill, boolean isCommon, boolean isEdit, boolean canEdit) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("dateType", dateType);

		return putField(jo, "FiledDate", lableName, fieldName, value, isFill, isCommon, isEdit, canEdit);
	}

	public void setDataJson(String dataJson) {
		this.dataJson = dataJson;
	}

	/**
	 * Takes the layout the server answered ("dataList"): a new config-driven form keeps it in the
	 * config cache that buildItems reads, any other form keeps it as its field json.
	 */
	public void handleJSON(JSONObject json) {
		if (kind == 0 && mode == 0) {
			ObjectConfigCache.saveObject(objectId, typeId, json);
		} else {
			// A missing dataList is stored as a null dataJson.
			JSONArray dataList = json.optJSONArray("dataList");
			setDataJson(dataList == null ? null : dataList.toString());
		}
	}

	public void putExtraParam(String key, String value) {
		if (extraParams == null) {
			extraParams = new HashMap<>();
		}
		extraParams.put(key, value);
	}

	/**
	 * 表单配置是否有效
	 * @return
	 */
	public boolean isValid(){
        // True only for a kind 0 new form whose cached config has a modify time other than -1, or
        // for any kind 2 form. Kind 1 forms and kind 0 edit forms give false.
        boolean valid = false;

        if(kind == 0){
            if(mode == 0){
                long config = ObjectConfigCache.getModifyTime(objectId, typeId);
                valid = config != -1;
            }
        }else if(kind == 1){
        }else if(kind == 2){
            valid = true;
        }

        return valid;
    }

	/**
	 * 字段的显示模式
	 * @return
	 */
	public int getDisplayMode() {
		// This local mode hides the mode field. It is the display mode: 1 for kind 0 forms of
		// system, person or business objects, 0 otherwise.
		int mode = 0;

		if (kind == 0) {
			if (isSystemObject() || isPersonType() || isBusinessType()) {
				mode = 1;
			}
		} else if (kind == 1) {

		}

		return mode;
	}

	public ArrayList<FormItem> buildItems() {
		String dataJson = "";
		if (kind == 0) {
			if (mode == 0) {
				// Reads the layout that handleJSON saved for this object and type.
				dataJson = ObjectConfigCache.getData(objectId, typeId);

				String myUserIds = JYApplication.getInstance().userInfo.getUserId();
				// For objects "2" and "-3", the current user id becomes the only option under
				// defaultChooseUserIds, replacing any earlier one.
				if (!TextUtils.isEmpty(myUserIds) && ("2".equals(objectId) || "-3".equals(objectId))) {
					addOption("defaultChooseUserIds", myUserIds);
				}
			} else if (mode == 1) {
				dataJson = this.dataJson;
			}
		} else if (kind == 1) {
			dataJson = this.dataJson;
		} else if (kind == 2) {
			// Kind 2 needs json to have been filled by the build*Json methods first; a null json
			// fails here.
			dataJson = json.toString();
		}

		AppLog.log("---- json data : " + dataJson);

		// The display mode from getDisplayMode, not the new or edit mode.
		int mode = getDisplayMode();

		ArrayList<FormItem> items = null;
		try {
			// A parse error is printed, and the method then returns null instead of a list.
			items = CrmFormBuilder.parseFields(objectId, typeId, mode, new JSONArray(dataJson), choices,valueList,addressInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	public String getListUrl() {
		String url = "";

		if (kind == 0) {
			if (mode == 0) {
				// New forms use the system list URL for objects "-1", "-2" and "-3". Edit forms
				// use the read-only variant after setReadOnly.
				url = isSystemObject() ? ApiConfig.SYSTEM_NEW_FORM_LIST_URL : ApiConfig.NEW_FORM_LIST_URL;
			} else if (mode == 1) {
				url = ApiConfig.EDIT_FORM_LIST_URL;
				if (readOnly) {
					url = ApiConfig.READ_ONLY_FORM_LIST_URL;
				}
			}
		} else if (kind == 1) {
			url = sourceType;
		}

		return url;
	}

	public List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<>();

		// Kind 0 sends identity pairs. Kind 1 copies every entry of params. Kind 2 sends an empty
		// list.
		if (kind == 0) {
			if (mode == 1) {
				params.add(new BasicNameValuePair("dataId", dataId));
			}

			if (!TextUtils.isEmpty(typeId)) {
				params.add(new BasicNameValuePair("typeId", typeId));
			}
			if (!TextUtils.isEmpty(typeName)) {
				// The title held in typeName is sent under the name objectName.
				params.add(new BasicNameValuePair("objectName", typeName));
			}
			params.add(new BasicNameValuePair("objectId", objectId));
		} else if (kind == 1) {
			if (this.params != null) {
				Iterator it = this.params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					params.add(new BasicNameValuePair(key, this.params.get(key)));
				}
			}
		}

		return params;
	}

	public String getUrl() {
		String url = "";

		// Chosen by mode first, then kind. For example, a kind 0 new form for object "-2" gets the
		// system new-form URL, and setReadOnly replaces even that. In edit mode a kind 2 form
		// overrides both edit URLs with serverUrl.
		if (mode == 0) {
			if (kind == 0) {
				url = ApiConfig.NEW_FORM_URL;
				if (isSystemObject()) {
					url = ApiConfig.SYSTEM_NEW_FORM_URL;
				} else if ("1".equals(objectId)) {
					url = ApiConfig.OBJECT_ONE_NEW_FORM_URL;
				}

				if (readOnly) {
					url = ApiConfig.READ_ONLY_NEW_FORM_URL;
				}
			} else {
				url = titleText;
			}
		} else if (mode == 1) {
			url = ApiConfig.EDIT_FORM_URL;
			if (readOnly) {
				url = ApiConfig.READ_ONLY_EDIT_FORM_URL;
			}

			if (kind == 2) {
				url = serverUrl;
			}
		}

		// Only a non-empty URL is formatted with objectId and dataId. Otherwise "" or null is
		// returned as is.
		if (!TextUtils.isEmpty(url)) {
			url = ApiConfig.formatUrl(url, objectId, dataId);
		}

		return url;
	}

	public boolean isSystemObject() {
		return "-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId);
	}

	public boolean isPersonType() {
		return "2".equals(objectId) || "1".equals(objectId);
	}

	public boolean isBusinessType() {
		return "10".equals(objectId);
	}

	public String getObjectId() {
		return objectId;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getFlowId() {
		return flowId;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getKind() {
		return kind;
	}

	public int getMode() {
		return mode;
	}

	public boolean isCustomUrl() {
		return customUrl;
	}

	public String getDataId() {
		return dataId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * There is no way to clear this flag. It changes the URLs that getUrl and getListUrl choose.
	 */
	public void setReadOnly() {
		readOnly = true;
	}

	public HashMap<String, String> getRequestParams() {
		return params;
	}

	public HashMap<String, String> getExtraParams() {
		return extraParams;
	}

	public int getLayoutSpan() {
		return layoutSpan;
	}

	public boolean isHasHint() {
		return hasHint;
	}

	public String getHintText() {
		return hintText;
	}
}
