/*
 * Sub-table form field that lists rows in a ListView: items holds a header row at position 0
 * followed by data rows, and saveItems holds the field arrays to submit. addViewAt builds the
 * header and, in value mode (currentMode 1, chosen through setMode beforehand), the existing rows
 * from config, then shows items through FormTableAdapter. The add button and row clicks open
 * AddFormActivity with request code 110; saveItem takes a returned row array and updates items,
 * saveItems and shownRows by list position, where position p maps to array entry p-1, then redraws
 * the list. fillJson wraps saveItems into the submit payload and decides whether a required table
 * may submit.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.option.AddFormActivity;
import com.obnefen.zhcrm.module.crm.option.CustomParams;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.form.CrmFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图的项
 */
public class SubTableField extends FormItem {
	/**
	 * Set by addViewAt; launchForm and openAddForm build their intents from it, so they work only
	 * after the view is added.
	 */
	private Activity activity;
	private JSONObject config;
	/**
	 * Sent as paramObjectId: taken from linkObjectId when linkMode is 1, else from objectId; the
	 * second constructor leaves it "0".
	 */
	private String objectId = "0";
	private ImageView addButton;
	/**
	 * Passed to buildParamJson; saveItem sets it to the row's name, and fillJson resets it to "0"
	 * when isForms is above 1.
	 */
	private String currentId = "0";
	private ListView listView;
	/**
	 * Read by SubTableAddClickListener; no method shown here changes it.
	 */
	protected boolean addEnabled = true;
	private ArrayList<SelectOption> customFields;
	private HashMap<String, String> valueMap;
	/**
	 * Sent to the form as CustomParams; only the second constructor creates a map, so with the
	 * first one it stays null unless setRequestParams is called.
	 */
	private HashMap<String, String> requestParams;
	boolean itemClickEnabled = true;
	/**
	 * 提交用的子表数据
	 */
	private JSONArray saveItems = new JSONArray();
	public int linkMode = 0;
	private ArrayList<TableRowData> items = new ArrayList<TableRowData>();
	/**
	 * Intent extra keys for the row list and the clicked list position.
	 */
	public static String LIST_DATA_KEY = "TABLE_LIST_DATA";
	public static String ITEM_INDEX_KEY = "TABLE_ITEM_INDEX";
	/**
	 * 编辑时的字段
	 */
	private JSONArray subFormData = null;
	/**
	 * Field array of each shown data row, in list order from position 1
	 */
	private JSONArray shownRows = new JSONArray();
	/**
	 * Field array the add form was last opened with in value mode
	 */
	private JSONArray newRowFields = new JSONArray();
	/**
	 * Wraps the items list itself; saveItem and clearItems set it on listView again to redraw
	 * after changing items.
	 */
	private FormTableAdapter adapter;
	/**
	 * 0 无值模式 1 有值模式
	 */
	private int currentMode = 0;
	/**
	 * Only stored by the second constructor and returned by getFlag.
	 */
	private int flag = 0;
	/**
	 * isForms from config; when it is 1, saveItem hides the add button once items has more than
	 * one entry, that is, the header plus one data row.
	 */
	private int formMode = 0;

	public SubTableField(JSONObject config, int linkMode, boolean filled, boolean canEdit, String paramName) {
		this.config = config;
		this.filled = filled;
		this.canEdit = canEdit;
		this.linkMode = linkMode;
		if (linkMode == 1) {
			this.objectId = config.optString("linkObjectId");
		} else {
			this.objectId = config.optString("objectId");
		}
		this.paramName = paramName;
		formMode = config.optInt("isForms", 0);
	}

	/**
	 * Leaves objectId and currentId at "0" and linkMode at 0, and starts requestParams as an empty
	 * map.
	 */
	public SubTableField(JSONObject config, boolean filled, boolean canEdit, String paramName, int flag) {
		requestParams = new HashMap<String, String>();
		this.config = config;
		this.filled = filled;
		this.canEdit = canEdit;
		this.paramName = paramName;
		formMode = config.optInt("isForms", 0);
		this.flag = flag;
	}

	/**
	 * 打开添加表单
	 */
	void openAddForm(TableRowData data, int index) {
		Intent intent = new Intent(activity, AddFormActivity.class);
		intent.putExtra("OBJECT_ID", suffix);
		// In value mode each shown row keeps its own field array, so only the clicked row's array
		// is sent.
		if (currentMode == 1) {
			// List position 1 maps to shownRows entry 0, because position 0 is the header row.
			intent.putExtra("JSON_VIEW", shownRows.opt(index - 1).toString());
		} else {
			// Outside value mode every row gets the same field list loaded from subFormFiledList.
			intent.putExtra("JSON_VIEW", subFormData.toString());
		}
		intent.putExtra("SUPER_DATA_ID", formDataId);
		intent.putExtra("CURRENT_MODE", currentMode);
		intent.putExtra("TITLE_TOP", config.optString("filedLableName"));
		// TABLE_INDEX carries this field's own index, while ITEM_INDEX_KEY carries the clicked
		// list position.
		intent.putExtra("TABLE_INDEX", this.index);
		intent.putExtra(ITEM_INDEX_KEY, index);
		intent.putExtra("TABLE_SHOE_VALUES", data);
		intent.putExtra("REQUEST_PARAMS_RELATION", new CustomParams(requestParams));
		intent.putExtra(LIST_DATA_KEY, items);
		activity.startActivityForResult(intent, 110);
		activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	/**
	 * Opens the add form for a new row. In value mode it takes the first row's field array from
	 * subFormsValue, blanks every value and marks each field editable, so the form shows the same
	 * fields empty; that array is kept in newRowFields for saveItem to append to shownRows.
	 */
	final void launchForm() {
		Intent intent = new Intent(activity, AddFormActivity.class);
		intent.putExtra("OBJECT_ID", suffix);
		// If subFormData has no entry 0 or it does not parse, json stays an empty array.
		if (currentMode == 1) {
			JSONArray json = new JSONArray();
			try {
				Object first = subFormData.opt(0);
				if (first != null) {
					// Parsing the entry's text builds a new array, so blanking values below leaves
					// subFormData unchanged.
					json = new JSONArray(first.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject jobj = (JSONObject) json.opt(i);
					try {
						jobj.put("value", "");
						jobj.put("isCanEdit", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			newRowFields = json;
			intent.putExtra("JSON_VIEW", json.toString());
		} else {
			intent.putExtra("JSON_VIEW", subFormData.toString());
		}
		intent.putExtra("CURRENT_MODE", currentMode);
		intent.putExtra("TITLE_TOP", config.optString("filedLableName"));
		intent.putExtra("TABLE_INDEX", index);
		intent.putExtra("REQUEST_PARAMS_RELATION", new CustomParams(requestParams));
		intent.putExtra(LIST_DATA_KEY, items);
		activity.startActivityForResult(intent, 110);
		activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	public void setMode(int mode) {
		// Must be called before addViewAt, which picks the loader from currentMode.
		currentMode = mode;
	}

	@Override
	public void addViewAt(LinearLayout parent, Activity activity, int index) {
		this.activity = activity;
		view = View.inflate(activity, R.layout.sub_table_view_layout, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		addButton = (ImageView) view.findViewById(R.id.iv_add);
		listView = (ListView) view.findViewById(R.id.lv_hLayout);
		labelName = config.optString("filedLableName");
		tv_name.setText(labelName);
		// Either loader adds the header row to items before the adapter is built.
		if (currentMode == 1) {
			loadSubFormValues();
		} else {
			loadFormFields();
		}
		adapter = new FormTableAdapter(items, this.activity);
		listView.setAdapter(adapter);

		// The list height is recomputed from its children; saveItem and clearItems repeat this
		// after each change.
		HomeUtils.setListViewHeightByChildren(listView);
		addButton.setOnClickListener(new SubTableAddClickListener(this));
		if (index < 0) {
			parent.addView(view);
			viewIndex = parent.getChildCount() - 1;
		} else {
			parent.addView(view, index);
			viewIndex = index;
		}
		listView.setOnItemClickListener(new SubTableItemClickListener(this));
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	/**
	 * 保存或者更新一项子表单的值
	 */
	public void saveItem(String json, TableRowData tableRowData, int index) {
		try {
			AppLog.e("======setSaveItemJson", saveItems.toString());
			// Non-empty json with row data adds or replaces a row; anything else deletes the row
			// at index, which must then be a data position of 1 or more.
			if (!TextUtils.isEmpty(json) && tableRowData != null) {
				currentId = tableRowData.getName();
				JSONArray array = new JSONArray(json);

				// index -1 means a new row, appended to items and saveItems, with newRowFields
				// from the last launchForm appended to shownRows. Otherwise list position index is
				// replaced: index 2 swaps items[2] and saveItems[1].
				if (index != -1) {
					items.remove(index);
					// JSONArray.remove exists only from KITKAT on, so older versions use the
					// CommonUtils helper.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						saveItems.remove(index - 1);
					} else {
						CommonUtils.removeJsonArrayItem(index - 1, saveItems);
					}
					items.add(index, tableRowData);
					saveItems.put(index - 1, array);
				} else {
					items.add(tableRowData);
					saveItems.put(array);
					shownRows.put(newRowFields);
				}
			} else {
				items.remove(index);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					saveItems.remove(index - 1);
					shownRows.remove(index - 1);
				} else {
					CommonUtils.removeJsonArrayItem(index - 1, saveItems);
					CommonUtils.removeJsonArrayItem(index - 1, shownRows);
				}
			}
			// With isForms 1, one data row plus the header hides the add button; any other count
			// or mode shows it.
			if (formMode == 1 && items.size() > 1) {
				addButton.setVisibility(View.GONE);
			} else {
				addButton.setVisibility(View.VISIBLE);
			}
			listView.setAdapter(adapter);

			HomeUtils.setListViewHeightByChildren(listView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setCustomFields(ArrayList<SelectOption> selects) {
		customFields = selects;
	}

	public void setValueMap(HashMap<String, String> valueMap) {
		this.valueMap = valueMap;
	}

	public void setItemClickEnabled(boolean enabled) {
		itemClickEnabled = enabled;
	}

	/**
	 * 加载子表的值
	 */
	public void loadSubFormValues() {
		// Each entry of subFormsValue is one row's field array, and row 0 also supplies the header
		// labels.
		subFormData = config.optJSONArray("subFormsValue");
		JSONArray array = null;
		JSONObject jobj = null;
		HashMap<String, String> headerNames = new HashMap<String, String>();
		// Ends up as the formDataId of the last field in each row.
		String dataId = "";
		for (int i = 0; i < subFormData.length(); i++) {
			HashMap<String, String> values = new HashMap<String, String>();
			ArrayList<String> fieldNames = new ArrayList<String>();
			array = subFormData.optJSONArray(i);
			for (int j = 0; j < array.length(); j++) {
				jobj = array.optJSONObject(j);
				dataId = jobj.optString("formDataId");
				String name = jobj.optString("filedName");
				// Mapped fields get CrmFormBuilder.mappedSuffix, so their keys differ from an
				// unmapped field of the same name.
				if (jobj.optInt("isMapped") == 1) {
					name += CrmFormBuilder.mappedSuffix;
				}
				fieldNames.add(name);
				// A cascade value is a JSON array whose text parts are joined, each followed by a
				// space: two parts A and B become "A B "; if the value fails to parse, the field
				// gets no entry in values.
				if ("FiledCascade".equals(jobj.optString("filedType")) && !TextUtils.isEmpty(jobj.optString("value"))) {
					try {
						JSONArray cascades = new JSONArray(jobj.optString("value"));
						StringBuffer buffer = new StringBuffer();
						for (int k = 0; k < cascades.length(); k++) {
							JSONObject cobj = cascades.optJSONObject(k);
							buffer.append(cobj.optString("text") + " ");
						}
						values.put(name, buffer.toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					values.put(name, jobj.optString("value"));
				}
				if (i == 0) {
					headerNames.put(name, jobj.optString("filedLableName"));
				}
			}
			// The header row goes in at position 0, built from the first row's names and labels.
			if (i == 0) {
				items.add(0, new TableRowData("", fieldNames, headerNames));
			}
			// A row is listed, and its field array kept in shownRows, only if DataName or its
			// mapped form has a value; these rows are not put into saveItems, and row 0 can be
			// both the header source and a data row.
			if (!TextUtils.isEmpty(values.get("DataName"))
					|| !TextUtils.isEmpty(values.get("DataName" + CrmFormBuilder.mappedSuffix))) {
				items.add(new TableRowData(dataId, fieldNames, values));
				shownRows.put(array);
			}
		}
	}

	public void setRequestParams(HashMap<String, String> requestRelationMap) {
		this.requestParams = requestRelationMap;
	}

	/**
	 * 将子表数据写入提交参数，必填且无数据时返回 false
	 */
	@Override
	public boolean fillJson(JSONArray array) throws Exception {
		JSONObject jobj = null;
		boolean canSubmit = true;
		// isForms above 1 forces currentId back to "0" before the payload is built.
		int paramObjectId = config.optInt("isForms", 0);
		if (paramObjectId > 1) {
			currentId = "0";
		}

		JSONArray jsonArray = new JSONArray();

		JSONArray jArray;
		// Copies only entries that are arrays, skipping any others.
		for (int i = 0; i < saveItems.length(); i++) {
			jArray = saveItems.optJSONArray(i);
			if (jArray != null) {
				jsonArray.put(jArray);
			}
		}
		jobj = buildParamJson(currentId, jsonArray);
		// The payload carries the row arrays plus paramObjectId, filedId and isForms.
		jobj.put("paramObjectId", objectId);
		jobj.put("filedId", businessFieldId);
		jobj.put("isForms", paramObjectId);
		// Required, empty and outside value mode blocks submission with a prompt; empty in any
		// other case adds nothing but still returns true; one or more saved rows appends the
		// payload. In value mode an empty required table still passes.
		if (filled && saveItems.length() < 1 && currentMode == 0) {
			canSubmit = false;
			CommonUtils.showInfoMsg("请输入" + labelName);
		} else if (saveItems.length() < 1) {

		} else {
			array.put(jobj);
		}
		return canSubmit;
	}

	/**
	 * Builds only the header row from subFormFiledList, one column per field, keyed by name with
	 * the mapped suffix where set; no data rows are added.
	 */
	public void loadFormFields() {
		subFormData = config.optJSONArray("subFormFiledList");
		JSONObject jobj = null;
		ArrayList<String> fieldNames = new ArrayList<String>();
		HashMap<String, String> headerNames = new HashMap<String, String>();
		for (int i = 0; i < subFormData.length(); i++) {
			jobj = subFormData.optJSONObject(i);
			String fieldName = jobj.optString("filedName");
			if (jobj.optInt("isMapped") == 1) {
				fieldName += CrmFormBuilder.mappedSuffix;
			}
			fieldNames.add(fieldName);
			headerNames.put(fieldName, jobj.optString("filedLableName"));
		}
		items.add(new TableRowData("", fieldNames, headerNames));
	}

	public JSONArray getSaveItems() {
		// Returns the live array, so callers' changes affect what fillJson submits.
		return saveItems;
	}

	public void clearItems() {
		// 从后往前删除，保留第一行表头
		for (int i = items.size() - 1; i >= 1; i--) {
			items.remove(i);
		}
		// saveItems is emptied from the end so each removal leaves the indexes still to visit in
		// place; shownRows is simply replaced.
		for (int i = saveItems.length() - 1; i >= 0; i--) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				saveItems.remove(i);
			} else {
				CommonUtils.removeJsonArrayItem(i, saveItems);
			}
		}
		shownRows = new JSONArray();
		// The add button is shown again whatever formMode is.
		addButton.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);

		HomeUtils.setListViewHeightByChildren(listView);
	}

	public HashMap<String, String> getValueMap() {
		return valueMap;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Stays hidden until saveItem or clearItems sets its visibility again.
		addButton.setVisibility(View.GONE);
	}

	public int getFlag() {
		return flag;
	}

	@Override
	public Object getValue2() {
		// Returns the options given to setCustomFields, or null if none were set.
		return getCustomFields();
	}

	public String getObjectId() {
		return objectId;
	}

	public ArrayList<SelectOption> getCustomFields() {
		return customFields != null ? customFields : null;
	}
}
