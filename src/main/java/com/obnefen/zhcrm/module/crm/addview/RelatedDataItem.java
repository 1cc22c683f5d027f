/*
 * Holds a list of linked records (SelectOption) chosen from another object type. Selections arrive
 * whole through bindValue or as comma-separated text through onEvent. refreshDisplay then shows
 * the single name, a count, or currentValue when nothing is chosen. openSelector either starts a
 * picker screen for a result or, in detailMode, opens the linked record. fillJson writes the
 * selected keys joined by commas. For fromObjectId "10" with objectId "5" it also subscribes to
 * location updates and posts watermark beans through configManager, and that location must be
 * known before the picker opens.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.ProductListActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关联数据类型，负责关联数据的显示和选择
 * */
public class RelatedDataItem extends AddSelectItemView{
	//选择关联数据的对象类型, 9-产品
	private String objectId;
	private final String fromObjectId;
	/**
	 * Filled through LocationCallback from the "LatLng" registration; stays null until the first
	 * update.
	 */
	private LatLng location;
	// 传给选择页面的参数
	private HashMap<String, String> params;
	// 记录选中的关联数据
	private ArrayList<SelectOption> selectedItems;
    /**
     * Above 1, openSelector passes the current selection to the picker as "dataSet".
     */
    private int choiceNumber = 1;
	/*查看详情时用到，true时为详情,false时为选择*/
	public boolean detailMode = false;
	//提交时的isForms参数
	public int formFlag = 0;
    /**
     * Only stored and handed back through getExtraData.
     */
    private HashMap<String, String> extraData;

	/**
	 *
	 * @param labelName 显示名称
	 * @param paramName 字段名
	 * @param selectedItems 初始值
	 * @param width 宽度
	 * @param fromObjectId 来源对象id
	 * @param objectId 关联数据的对象id
	 * @param choiceNumber 可选择条目数量
	 * @param required 是否必须填
	 * @param editable 可否编辑
	 */
	public RelatedDataItem(String labelName,String paramName,
						   ArrayList<SelectOption> selectedItems, int width,
						   final String fromObjectId,final String objectId, int choiceNumber,
						   boolean required, boolean editable){
		this.labelName = labelName;
		this.paramName = paramName;
		this.fromObjectId = fromObjectId;
		this.objectId = objectId;
		this.widthType = width;
		this.choiceNumber = choiceNumber;
		this.required = required;
		this.canEdit = editable;
		inputType = 10;
        this.selectedItems = selectedItems;
        // 监听签到位置,并存入水印
        if ("10".equals(fromObjectId) && "5".equals(objectId)) {
            JYApplication.getInstance()
                    .configManager
                    .register("LatLng", LocationCallback.create(this));
            WatermarkBean bean = new WatermarkBean();
            //如果有选中数据,将拜访类型改为计划拜访
            if(selectedItems != null && !selectedItems.isEmpty()
                    && selectedItems.get(0) != null
                    &&!TextUtils.isEmpty(selectedItems.get(0).getValue())){
                bean.setTitle("计划拜访");
                bean.setCompany(selectedItems.get(0).getValue());
            } else {
                bean.setTitle("临时拜访");
            }
            // The watermark is posted after a 3000 ms delay, while bindValue later posts at once
            // with no delay.
            JYApplication.getInstance()
                    .configManager
                    .postDelayed("Watermark", bean, 3000L);
        }
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }

	@Override
	public boolean canSelect() {
		// 如果没有选项并且此项是必须，则提示此项必选
		if((selectedItems == null || selectedItems.isEmpty())&&required){
			CommonUtils.showInfoMsg("请选择" + labelName);
			return false;
		}
		return true;
	}

	@Override
	public void bindValue(Object value) {
		//设置选中的关联数据
		selectedItems = (ArrayList<SelectOption>) value;
		if(selectedItems == null || selectedItems.isEmpty()){
			return;
		}
		refreshDisplay();
        // Unlike the constructor, this branch also accepts fromObjectId "-3"; the company comes
        // from the first selected option.
        if (("10".equals(fromObjectId) || "-3".equals(fromObjectId)) && "5".equals(objectId)) {
            WatermarkBean bean = new WatermarkBean();
            bean.setCompany(selectedItems.get(0).getValue());
            JYApplication.getInstance()
                    .configManager
                    .post("Watermark", bean);
        }
	}

	@Override
	public void onEvent(String content, int key) {
		super.onEvent(content, key);
		if(valueText == null){
			return;
		}
		//如果有分隔符，代表可能修改了多个选项，重新设定选项即可
		String contents[] = content.split(",");
		selectedItems = new ArrayList<SelectOption>();
		for(int i=0;i<contents.length;i++){
			selectedItems.add(new SelectOption(String.valueOf(key),contents[i]));
		}
 		refreshDisplay();
	}
	@Override
	protected void refreshValue() {
		refreshDisplay();
	}

	private void refreshDisplay(){
		if(valueText == null){
			return;
		}
		//没有选择关联对象时，显示传入时的文本信息
		if(selectedItems == null || selectedItems.size()==0){
			valueText.setText(currentValue);
			return;
		}
		//如果只有一个关联数据，则显示关联名称，否则显示数量
		if(selectedItems.size() > 1){
			valueText.setText("" + selectedItems.size() + "个");
		}else{
			valueText.setText(selectedItems.get(0).getValue());
		}
	}

	@Override
	public void openSelector() {
		// Without a host activity nothing opens, because startActivity and startActivityForResult
		// need it.
		if (activity == null) {
			return;
		}

		Intent intent;
		if (!detailMode) {
			if (!objectId.equals("9")) {
				intent = new Intent(valueText.getContext(), DataTemplateActivity.class);
				intent.putExtra("objectId", "" + objectId);
				if (fromObjectId.equals("10")) {
					intent.putExtra("fromObjectId", fromObjectId);
				}
				if (params == null) {
					params = new HashMap<String, String>();
				}
				// params is created lazily and kept on the field, so "fromType" and any other
				// entries carry over into later openings.
				params.put("fromType", "1");
				//传递签到位置的经纬度
				if (fromObjectId.equals("10") && objectId.equals("5")) {
					params.put("fromObjectId", fromObjectId);
					// A zero latitude or longitude counts as no location: the message shows and no
					// screen is started.
					if (location == null || location.latitude == 0 || location.longitude == 0) {
						CommonUtils.showInfoMsg("获取不到签到地址");
						return;
					}
					// xaxis gets the longitude and yaxis the latitude.
					params.put("xaxis", "" + location.longitude);
					params.put("yaxis", "" + location.latitude);
				}
				intent.putExtra("ClassName", CRMPresenter.class);
				intent.putExtra("showCheckbox", true);
				intent.putExtra("termsId", "-4");
				intent.putExtra("isUser", true);
				intent.putExtra("choiceNumber", choiceNumber);
				// 判断是否是从对象的属性
				if (showTips) {
					intent.putExtra("itemIndex", index);
					params.put("superObjectId", suffix);
					intent.putExtra("params", params);
				} else {
					intent.putExtra("itemIndex", index);
				}
				if (choiceNumber > 1) {
					if (selectedItems != null && !selectedItems.isEmpty()) {
						intent.putExtra("dataSet", selectedItems);
					}
				}
			} else {
				intent = new Intent(valueText.getContext(), ProductListActivity.class);
				intent.putExtra("superObjectId", suffix);
				intent.putExtra("itemIndex", index);
			}
			if (params != null && params.size() > 0) {
				intent.putExtra("params", params);
			}
			// Request code 1; the chosen data is handled by the host activity's result callback,
			// not here.
			activity.startActivityForResult(intent, 1);
		} else {
			// Object types "8" and "5" open CommentObjectDetailActivity with dataId. Type "9"
			// opens AddActivity built from the first option's key, or nothing when there is no
			// option. Any other type opens CommentObjectDetailActivity with linkObjectId and
			// linkDataId.
			if (!TextUtils.isEmpty(objectId) && (objectId.equals("8") || objectId.equals("5"))) {

				intent = new Intent(activity, CommentObjectDetailActivity.class);
			} else if (objectId.equals("9")) {
				if (selectedItems == null || selectedItems.isEmpty()) {
					intent = null;
				} else {
					SelectOption item = selectedItems.get(0);
					intent = new Intent(activity, AddActivity.class);
					intent.putExtra("AddLayoutBuilder",
							FormField.createField(objectId, "-1", item.getKey(), false));
					intent.putExtra("isPublic", false);
				}
			} else {
				intent = new Intent(activity, CommentObjectDetailActivity.class);
				if (selectedItems != null && !selectedItems.isEmpty()) {
					intent.putExtra("linkObjectId", objectId);
					intent.putExtra("linkDataId", selectedItems.get(0).getKey());
				}
			}
			// Whenever this branch runs, intent is non-null: the only null case, type "9" with no
			// options, fails this test.
			if (selectedItems != null && !selectedItems.isEmpty()) {
				intent.putExtra("dataId", selectedItems.get(0).getKey());
			}
			if (intent != null) {
				intent.putExtra("objectId", objectId);
				activity.startActivity(intent);
			}
		}
	}

	void setLocation(Object value){
		// Any value that is not a LatLng throws ClassCastException.
		location=(LatLng)value;
	}

	public void addParams(HashMap<String,String> params){
		// A non-empty existing map absorbs the entries. Otherwise the caller's map is adopted as
		// is, so openSelector's later puts go into that same map object.
		if (this.params != null && this.params.size() > 0) {
			this.params.putAll(params);
		} else {
			this.params = params;
		}
	}
	@Override
	public boolean fillJson(JSONArray data) throws Exception{
		// 如果无需填写，则直接返回成功
		if (view == null || view.getVisibility() == View.VISIBLE) {
			if (canSelect()) {// 可以选择
				if (selectedItems != null && !selectedItems.isEmpty()) {// 已经选择
					String ids = null;
					for (SelectOption item : selectedItems) {
						if (ids == null) {
							ids = item.getKey();
						} else {
							ids += "," + item.getKey();
						}
					}
					JSONObject json = buildJson(ids);
					//设置关联类型
                    json.put("paramObjectId", objectId);
					//isForms
					json.put("isForms", formFlag);
					data.put(json);
				} else {// 没有选择关联对象,看是否可以为空
					// canSelect has already returned false for a required field with nothing
					// chosen, so here an empty selection belongs to an optional field.
					if (!required) {
						return true;
					}
					return false;
				}
			} else {// 不可以选择,必须选择
				return false;
			}
		}
		return true;
	}

	public HashMap<String, String> getExtraData() {
		return extraData;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * Clears the list in place, so any reference obtained from getSelectedItems is emptied too;
	 * with currentValue blank, the display becomes empty text.
	 */
	public void clearSelection(){
		if (selectedItems != null) {
			selectedItems.clear();
			currentValue = "";
			refreshDisplay();
		} else {
			currentValue = "";
			refreshDisplay();
		}
	}

	@Override
	public boolean isMultiSelect() {
		// True only when an initial text was given and a list object exists, even if that list is
		// empty.
		return !TextUtils.isEmpty(currentValue) && selectedItems != null;
	}

    public ArrayList<SelectOption> getSelectedItems() {
        // Hands out the field's own list object, so changes made by the caller affect this field.
        return selectedItems != null ? selectedItems : null;
    }

	@Override
	public Object getValue2() {
		return getSelectedItems();
	}

}
