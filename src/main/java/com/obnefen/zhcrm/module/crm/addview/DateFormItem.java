/*
 * Holds one date or date-time value as text in valueText. The constructor turns the format string
 * into an index into DATE_FORMATS. Tapping the field opens a DateTimePickerDialog seeded with the
 * current text, and DatePickClickListener formats the picked date with that index's pattern and
 * writes the result back into valueText. Values also arrive through bindValue and onEvent.
 * fillJson reads the text back out once canSelect has let it through. onRefresh turns the row into
 * a non-clickable display of currentValue.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时间类型
 * */
public class DateFormItem extends AddSelectItemView{
	/**
	 * Index 0 is full date-time and index 1 is date only; DatePickClickListener picks the pattern
	 * through the package-visible formatIndex.
	 */
	public static final String[] DATE_FORMATS = new String[]{
			"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"
	};
	/**
	 * Only ever 0 or 1, since the constructor assigns nothing else.
	 */
	int formatIndex = 0;
	
	/**
	 * 构造时间类型
	 * @param labelName 字段名称
	 * @param paramName 字段参数名
	 * @param width 所占宽度
	 * @param formatString 显示格式 值为：yyyy-MM-dd HH:mm:ss 自定义格式：例如 yyyy-MM-dd
	 * @param currentValue 初始值
	 * @param required 是否必须填
	 * @param editable 是否可编辑
	 */
	public DateFormItem(String labelName,String paramName,int width,
							String formatString,String currentValue,boolean required,boolean editable){
		this.labelName = labelName;
		this.paramName = paramName;
		this.widthType = width;
		this.currentValue = currentValue;
		this.required = required;
		this.canEdit = editable;
		// Example: null or "" gives 0, "YYYY-MM-DD HH:MM:SS" matches ignoring case and gives 0,
		// and any other string, such as "yyyy-MM-dd" or "HH:mm", gives 1, so every custom pattern
		// is treated as date only.
		if (TextUtils.isEmpty(formatString)) {
			formatIndex=0;
		} else {
			if ("yyyy-MM-dd HH:mm:ss".equalsIgnoreCase(formatString)) {
				formatIndex = 0;
			} else {
				formatIndex = 1;
			}
		}
		inputType = 4;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void showDateDialog() {
		String date = valueText.getText().toString();

		DateTimePickerDialog dateTimePickerDialog =
				new DateTimePickerDialog(activity, date, formatIndex);
		dateTimePickerDialog.setPositiveListener(new DatePickClickListener(
				this, dateTimePickerDialog));
		dateTimePickerDialog.showDateDialog();
		dateTimePickerDialog.setTitle(labelName);
	}

	@Override
	public void bindValue(Object value) {
		super.bindValue(value);
		// A value that is not a String throws ClassCastException here, after super.bindValue has
		// already run.
		String time = (String) value;
		if(valueText != null){
			valueText.setText(time);
		}
	}
	
	@Override
	public void onEvent(String content, int key) {
		super.onEvent(content, key);
		if (valueText == null) {
			return;
		}
		valueText.setText(content);
	}

	@Override
	public boolean canSelect() {
		// Only required fields with a bound valueText are checked; blank text shows the "请选择"
		// prompt with the label and returns false, and every other case returns true.
		if(required&&valueText!=null){
			//找不到viewholder和未选择任何日期即无法选择
			if(valueText!=null){
				String content = valueText.getText().toString();
				if(!TextUtils.isEmpty(content)){
					return true;
				}
			}
			CommonUtils.showInfoMsg("请选择" + labelName);
			return false;
		}
		return true;
	}

	@Override
	protected void openSelector() {
		showDateDialog();
	}

	@Override
	public boolean fillJson(JSONArray data) throws Exception {
		// 如果是隐藏项，则直接返回true
		if(view!=null&&view.getVisibility()!=View.VISIBLE&&valueText!=null){
			return true;
		}else{
			if(canSelect()){
				if(valueText !=null){
					JSONObject json = buildJson(valueText.getText().toString());
					data.put(json);
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void refreshValue() {}

	@Override
	public void onShow() {
		super.onShow();
		// The host screens call onShow from their onDestroy, so the activity is released there.
		activity = null;
	}

	@Override
	public boolean isMultiSelect() {
		// True whenever an initial value was supplied, independent of how many dates it holds.
		return !TextUtils.isEmpty(currentValue);
	}

	@Override
	public void onRefresh() {
		if (valueText != null) {
			this.clickable = false;
			mustIcon.setVisibility(View.GONE);
			valueText.setText(currentValue == null ? "" : currentValue);
			valueText.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public Object getValue2() {
		// Returns what is shown, which includes a date picked in the dialog, whereas currentValue
		// keeps the initial value.
		return valueText.getText().toString();
	}

}
