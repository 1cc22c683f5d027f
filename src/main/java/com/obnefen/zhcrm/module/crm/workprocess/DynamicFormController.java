/*
 * Builds a dynamic form from FormItem views inside a container layout and routes picker results
 * back into the matching items. renderItems adds every item to the container, puts each into a
 * clear, reset or refresh state, and then hidePaddingViews trims the spacing between some adjacent
 * fields. setTaskId must come before renderItems, because that is where the task id is merged into
 * sub-form groups. handleActivityResult dispatches on the request code. After a selection,
 * linkFormValues or linkSubFormValues clear and reload the fields whose objectId matches a link
 * key. Positions in items are the itemIndex values that result intents send back.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.CheckItem;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.LinkageField;
import com.obnefen.zhcrm.module.crm.customobject.field.SelectItemField;
import com.obnefen.zhcrm.module.crm.customobject.field.SubFormBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFormController {
	/**
	 * Copied into each item's suffix on render; the value "8" also adds an extra link parameter
	 * when linked fields are reloaded.
	 */
	private String linkObjectType;

	private LinearLayout container;
	/**
	 * Items are addressed by position: indexes in result intents refer to this list, so replacing
	 * it through setItems while a picker is open changes which item a result reaches.
	 */
	private ArrayList<FormItem> items;
	private boolean readOnly = false;
	private Activity activity;
	private LinearLayout footerLayout = null;
	private String taskId;

	private int mode = 0;

	/**
	 * 处理子表单数据的关联
	 * 
	 * @param group
	 * @param itemIds
	 */
	private void linkSubFormValues(FormGroupView group, StringBuilder itemIds) {
		// The group's field values map a target objectId to a link field name. Each entry is
		// matched against the top-level items, and the first SelectItemField or FormGroupView
		// whose objectId equals the key is cleared and reloaded with the params.
		Map<String, String> values = group.getFieldValues();
		HashMap<String, String> params = new HashMap<String, String>();

		// Drops the trailing comma added by the caller, so keys "3,7," become the dataId "3,7";
		// the caller ensures the builder is not empty.
		itemIds.delete(itemIds.length() - 1, itemIds.length());
		params.put("dataId", itemIds.toString());

		if (null != values) {
			for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
				entry.getValue();
				for (int i = 0; i < items.size(); i++) {
					
					entry.getKey();
					// One params map is shared by all entries, so dataId stays fixed while
					// linkFiledName is overwritten for each entry.
					params.put("linkFiledName", entry.getValue());
					
					if (items.get(i) instanceof SelectItemField) {
						SelectItemField selectItem = (SelectItemField) items
								.get(i);
						if (!TextUtils.isEmpty(selectItem.getObjectId())
								&& selectItem.getObjectId().equals(entry.getKey())) {
							selectItem.clearSelection();
							selectItem.addParams(params);
							if(linkObjectType.equals("8")){
								//添加自定义数据的字段值
								params.put("linkObjectId ", "8");
							}
							// Only the first matching item is updated; later items with the same
							// objectId are left untouched.
							break;
						}

					}else if(items.get(i) instanceof FormGroupView){
						FormGroupView subGroup = (FormGroupView) items.get(i);
						if (!TextUtils.isEmpty(subGroup.getObjectId())
								&& subGroup.getObjectId().equals(entry.getKey())) {
							subGroup.clearSubValues();
							subGroup.mergeFieldValues(params);
							if(linkObjectType.equals("8")){
								//添加自定义数据的字段值
								params.put("linkObjectId", "8");
							}
							break;
						}
					}

				}
			} 
		}
	}

	/**
	 * 处理常规表单数据的关联
	 * 
	 * @param selectItem
	 * @param itemIds
	 */
	private void linkFormValues(SelectItemField selectItem, StringBuilder itemIds) {
		// Matches like linkSubFormValues, but the link keys come from the select field's extra
		// params, and the "8" marker is added only when the matched item's objectId is "6", under
		// fromObjectId.
		Map<String, String> values = selectItem.getExtraParams();
		HashMap<String, String> params = new HashMap<String, String>();
		// Trims the trailing comma added in handleActivityResult.
		itemIds.delete(itemIds.length() - 1, itemIds.length());
		params.put("dataId", itemIds.toString());
		if (null != values) {
			for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
				entry.getValue();

				for (int i = 0; i < items.size(); i++) {
					entry.getKey();
					params.put("linkFiledName", entry.getValue());

					if (items.get(i) instanceof SelectItemField) {
						SelectItemField linkedItem = (SelectItemField) items
								.get(i);

						if (!TextUtils.isEmpty(linkedItem.getObjectId())
								&& linkedItem.getObjectId().equals(
										entry.getKey())) {
							linkedItem.clearSelection();
							linkedItem.addParams(params);
							if(linkObjectType.equals("8") && "6".equals(linkedItem.getObjectId())){
								//添加自定义数据的字段值
								params.put("fromObjectId", "8");
							}
							break;
						}

					} else if (items.get(i) instanceof FormGroupView) {
						FormGroupView linkedGroup = (FormGroupView) items
								.get(i);
						if (!TextUtils.isEmpty(linkedGroup.getObjectId())
								&& linkedGroup.getObjectId().equals(
										entry.getKey())) {
							linkedGroup.clearSubValues();
							linkedGroup.mergeFieldValues(params);
							if(linkObjectType.equals("8") && "6".equals(linkedGroup.getObjectId())){
								//添加自定义数据的字段值
								params.put("fromObjectId", "8");
							}
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * Only stores references; nothing is drawn until renderItems runs.
	 */
	public DynamicFormController(LinearLayout container, Activity activity,
			ArrayList<FormItem> items, boolean readOnly,
			LinearLayout footerLayout, int model, String linkObjectType) {
		super();
		this.container = container;
		this.activity = activity;
		this.items = items;
		this.readOnly = readOnly;
		this.footerLayout = footerLayout;
		this.mode = model;
		this.linkObjectType = linkObjectType;
	}

	/**
	 * 渲染表单项
	 */
	public void renderItems() {
		// With a null or empty list nothing is rendered and the padding is left as it is.
		if (items == null || items.isEmpty()) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof FormGroupView) {
				FormGroupView field = (FormGroupView) items.get(i);
				// Each sub-form group gets the current taskId merged into its values before
				// layout; it is null if setTaskId was not called.
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("taskId", taskId);
				field.mergeFieldValues(paramsMap);
			}

			// Every item, visible or not, gets linkObjectType as its suffix and is added to the
			// layout; the branches below only choose its state.
			items.get(i).suffix = linkObjectType;
			FormItem item = items.get(i);
			item.addToLayout(container, activity);
			if (item.visible) {
				// A visible group of formType 1 is fully reset; any other visible item is cleared
				// into edit mode.
				if (item instanceof FormGroupView && ((FormGroupView) item).formType == 1) {
					((FormGroupView) item).resetAll();
				}
				else {
					// An editable field is shown in edit mode (onClear); onRefresh shows a value read-only.
					item.onClear();
				}
			} else if (item.viewIndex != -1 && item.isMultiSelect() && (item instanceof FormGroupView)) {
				// 已在布局中的多选子表单：刷新后按 disabled 决定显隐
				((FormGroupView) item).resetAll();
				// A hidden multi-select group that is already in the layout (viewIndex not -1) is
				// reset, then shown or hidden by its disabled flag.
				if (item.disabled) {
					item.setVisible(View.GONE);
				}
				else {
					item.setVisible(View.VISIBLE);
				}
			} else {
				// All other hidden items are refreshed instead.
				item.onRefresh();
			}
		} // end for
		// Runs after every item has been added, so each view index is known.
		hidePaddingViews();
	}

	/**
	 * 处理activityResult
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 10001 with RESULT_OK finishes the host activity with RESULT_OK, and nothing else
		// is handled.
		if (requestCode == 10001
				&& resultCode == Activity.RESULT_OK) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (requestCode == 105
				&& data != null) {
			// 选择多联系人后的回调
			int itemIndex = data.getIntExtra("itemIndex", -1);
			// Request 105 is handled whatever the result code, as long as data exists. itemIndex
			// picks a top-level item; for a group, the sub-form and sub-item indexes locate the
			// field inside it.
			if (itemIndex != -1) {
				FormItem itemField = items.get(itemIndex);
				if (itemField instanceof SelectItemField) {
					ArrayList contacts = (ArrayList) data
							.getSerializableExtra("selectContacts");
					((SelectItemField) itemField).setSelectedContacts(contacts);
				}
				else if (itemField instanceof FormGroupView) {
					AppLog.e("====", "This is a 子表单选择联系人");
					int subFormIndex = data.getIntExtra("subFormIndex", -1);
					int subItemIndex = data.getIntExtra("subItemIndex", -1);
					ArrayList contacts = (ArrayList) data.getSerializableExtra("selectContacts");
					((FormGroupView) itemField).setSubItems(contacts, subFormIndex, subItemIndex);
				}
			}

		}else if (resultCode == Activity.RESULT_OK && data != null) {
			// Requests 1 and 104 carry an itemIndex: 1 returns a chosen option dataset, and 104
			// returns a plain name.
			if (requestCode == 1 || requestCode == 104){
				int itemIndex = data.getIntExtra("itemIndex", -1);
				AppLog.log("------- index = " + itemIndex);
				
				if (itemIndex > -1) {
					FormItem item = items.get(itemIndex);
	
					// 处理主表单中的select组件
					if (!(item instanceof FormGroupView)) {
						if (requestCode == 1) {
							ArrayList<SelectOption> dataset = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
							((SelectItemField) item).setDataSet(dataset);
							// A field without extra params links to nothing, so the method returns
							// once the dataset is stored.
							if(((SelectItemField) item).getExtraParams() == null || ((SelectItemField) item).getExtraParams().size() == 0 ){
								return;
							}
							if(dataset != null){
								// Keys are joined with a trailing comma, so options with keys 3
								// and 7 give "3,7,".
								StringBuilder childrenBuilder = new StringBuilder();
								for(SelectOption option : dataset){
									option.getKey();
									childrenBuilder.append(option.getKey()).append(",");
								}
								// An empty dataset gives an empty builder; returning here keeps
								// the comma trim in the link methods from running on an empty
								// string.
								if(childrenBuilder.length() == 0){
									return;
								}
								linkFormValues((SelectItemField) item, childrenBuilder);
							}
						} else if (requestCode == 104) {
							String name = data.getStringExtra("name");
							((SelectItemField) item).setTextValue(name);
						}
					} else if (item instanceof FormGroupView) { // 处理子表单中的组件
						int subFormIndex = data.getIntExtra("subFormIndex", -1);
						// For a group, subFormIndex selects the sub-form block that receives the
						// mapped value and whose fields are then adjusted.
						if (requestCode == 1) {
							ArrayList<SelectOption> dataset = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
							String value = data.getStringExtra("mappedItem");
							AppLog.e("onActivityResult", subFormIndex + "---" + value);
							((FormGroupView) item).selectData(value, subFormIndex);
							// Every entry of getSubViews is cast to SubFormBlock, and subFormIndex
							// must be a valid position in it.
							List<FormItem> itemsList = ((SubFormBlock) ((FormGroupView) item).getSubViews().get(subFormIndex)).getItems();
							for (FormItem item1 : itemsList) {
								if(item1 instanceof SelectItemField){
									// Select fields of type 3 in that block get their display text
									// reset and a superDataId taken from the FiledRelation1 key of
									// the mapped JSON.
									if(((SelectItemField)item1).getSelectType() == 3){
										// 选择地址字段：重置显示文本并带上所选数据的id
										HashMap<String, String> paramsMap = ((SelectItemField)item1).getParams();
										((SelectItemField)item1).setDisplayText("点击查看详情");
										if(paramsMap == null){
											paramsMap = new HashMap<String, String>();
										}
										// Malformed mapped JSON is only logged and skips just the
										// superDataId step.
										try {
											JSONObject jsonObj = new JSONObject(value);
											paramsMap.put("superDataId", jsonObj.optString("FiledRelation1"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
								}
							}
							if (dataset != null) {
								// 表单内容关联
								StringBuilder childrenBuilder = new StringBuilder();
								for(SelectOption option : dataset){
									option.getKey();
									childrenBuilder.append(option.getKey()).append(",");
								}
								if(childrenBuilder.length() == 0){
									return;
								}
								linkSubFormValues((FormGroupView) item, childrenBuilder);
							}
						} else if (requestCode == 104) {
							String name = data.getStringExtra("name");
							// The returned name replaces the text of one sub-field, addressed by
							// its sub-form and sub-item indexes.
							int subItemIndex = data.getIntExtra("subItemIndex", -1);
							((FormGroupView) item).updateSubItem(name, subFormIndex, subItemIndex);
						}
					} // end else if
				} // end if
			
			} else if (requestCode == 2) {
				// Request 2 returns checked items to add; each one is marked disabled and inserted
				// into the container.
				ArrayList<CheckItem> indexes = (ArrayList<CheckItem>) data.getSerializableExtra("indexs");
				AppLog.log("------- indexArray = " + indexes);
				if (indexes != null && indexes.size() > 0) {
					for (CheckItem checkItem : indexes) {
						int index = checkItem.getIndex();
						// 计算该项之前已在布局中的项数，作为插入位置
						int position = 0;
						// The insert position counts the earlier items already in the layout: with
						// items 0 and 2 shown, index 3 gives position 2.
						for (int j = 0; j < index; j++) {
							position = items.get(j).viewIndex != -1 ? position + 1 : position;
						}
						FormItem item = items.get(index);
						item.disabled = true;
						item.addViewAt(container, activity, position);
					}
					// Padding is recomputed once, after all the insertions.
					hidePaddingViews();
				}
			} else if (requestCode == 106 && data != null && resultCode == Activity.RESULT_OK) {
				// Request 106 uses the INDEX and VIEW_STR extras. A group receives the dataJson
				// for one sub-field; a LinkageField gets the view text and, when present, the
				// bound JSON.
				int index = data.getIntExtra("INDEX", -1);
				String viewText = data.getStringExtra("VIEW_STR");
				if (index != -1 && items.get(index) instanceof FormGroupView) {
					int subFormIndex = data.getIntExtra("subFormIndex", -1);
					int subItemIndex = data.getIntExtra("subItemIndex", -1);
					FormGroupView group = (FormGroupView) items.get(index);
					if (!TextUtils.isEmpty(data.getStringExtra("dataJson"))) {
						group.updateSubValue(data.getStringExtra("dataJson"), subFormIndex, subItemIndex);
					}
				} else if (index != -1
						&& items.get(index) instanceof LinkageField) {
					LinkageField linkageField = (LinkageField) items.get(index);
					linkageField.setViewStr(viewText);
					if (!TextUtils.isEmpty(data.getStringExtra("dataJson"))) {
						linkageField.bindValue(data.getStringExtra("dataJson"));
					}
				}
			}
			// 定位地址回调
			if (requestCode == 200) { 
				// Request 200 is checked apart from the chain above, within the RESULT_OK branch;
				// a missing latitude or longitude defaults to -1.
				String address = data.getStringExtra("address");
				double latitude = data.getDoubleExtra("latitude", -1);
				double longitude = data.getDoubleExtra("longitude", -1);
				int itemIndex = data.getIntExtra("itemIndex", -1);
				int subItemIndex = data.getIntExtra("subItemIndex", -1);
				int subFormIndex = data.getIntExtra("subFormIndex", -1);
				
				// Nothing is updated unless itemIndex lies within items.
				if (itemIndex!=-1 &&itemIndex < items.size()) {
					FormItem item = items.get(itemIndex);
					// 子表单中的组件
					if (item instanceof FormGroupView) {
						((FormGroupView) item).updateLocation(subFormIndex, subItemIndex, address,latitude, longitude);
					}else {
						// 主表单中的组件
						if (item instanceof CustomFieldInput) {
							CustomFieldInput inputField = (CustomFieldInput) items
									.get(itemIndex);
							// When the field already has text, a dialog asks before overwriting
							// it. The button set as negative applies the located address through
							// RelocateConfirmListener; the positive one keeps the text and updates
							// only the coordinates.
							if (!TextUtils.isEmpty(inputField.getInputValue())) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
								builder.setTitle("提示");
								builder.setNegativeButton("确定",
										new RelocateConfirmListener(this,
												inputField, address, latitude,
												longitude));
		
								builder.setPositiveButton("取消",
										new RelocateKeepListener(this,
												inputField, latitude,
												longitude));
								builder.create().show();
							} else {
								// An empty field takes the located address and coordinates
								// directly.
								inputField.setAddressLocation(address, latitude,
										longitude);
							}
		
						} 
					}
				}
			}
		}
	}

	public void hideView(View view) {
		// A null view is ignored.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setItems(ArrayList<FormItem> items) {
		this.items = items;
	}

	/**
	 * 隐藏特定类型相邻字段之间的底部间距
	 */
	public void hidePaddingViews() {
		// Only items that have a view in the container (viewIndex not -1) are considered, so
		// neighbours are judged in displayed order, skipping hidden items.
		ArrayList<FormItem> existItems = new ArrayList<FormItem>();
		for (int i = 0; i < items.size(); i++) {
			FormItem item = items.get(i);
			if (item.viewIndex != -1) {
				existItems.add(item);
			}
		}

		for (int i = 0; i < existItems.size(); i++) {
			FormItem item = existItems.get(i);
			// An inputType 2 item followed by an item of inputType 2, 9 or 11 has its bottom
			// padding view hidden; this method never shows that padding again.
			if (item.inputType == 2) {
				if (i + 1 < existItems.size()) {
					FormItem nextItem = existItems.get(i + 1);
					if (nextItem.inputType == 2
							|| nextItem.inputType == 9
							|| nextItem.inputType == 11) {
						// viewIndex serves as the child position in the container, and a null
						// child is skipped.
						View viewGroup = container.getChildAt(item.viewIndex);
						if (viewGroup != null) {
							View paddingBottomView = viewGroup
									.findViewById(R.id.paddingBottomView);
							hideView(paddingBottomView);
						}
					}
				}
			}
		}
	}
}
