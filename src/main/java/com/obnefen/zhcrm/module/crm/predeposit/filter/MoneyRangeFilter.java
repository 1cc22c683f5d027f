/*
 * A money range filter that sends a minimum and a maximum as separate optional parameters. It
 * builds the display text from whichever bounds are set.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoneyRangeFilter extends FilterItem {
	
	private String minValue, maxValue;
	private String minKey, maxKey;
	
	public MoneyRangeFilter(String value,String minKey,String maxKey,String minValue,String maxValue) {
		super(value);
		this.minKey = minKey;
		this.maxKey = maxKey;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	/**
	 * For the display text, min 100 and max 500 give 100至500, only max 500 gives 500以下, and only
	 * min 100 gives 100以上. When both are empty the text is left unchanged.
	 */
	public void setRange(String min,String max){
		this.minValue = min;
		this.maxValue = max;
		if(!TextUtils.isEmpty(minValue) && !TextUtils.isEmpty(maxValue)){
			setValue(minValue + "至" + maxValue);
		}else if(TextUtils.isEmpty(minValue) && !TextUtils.isEmpty(maxValue)){
			setValue(maxValue + "以下");
		}else if(!TextUtils.isEmpty(minValue) && TextUtils.isEmpty(maxValue)){
			setValue(minValue + "以上");
		}
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		// Each bound is sent on its own, so a one-sided range adds one pair and a reset filter
		// adds none.
		if (!TextUtils.isEmpty(minValue)) {
			params.add(new BasicNameValuePair(this.minKey, minValue));
		}
		if (!TextUtils.isEmpty(maxValue)) {
			params.add(new BasicNameValuePair(this.maxKey, maxValue));
		}
	}

	@Override
	public void reset() {
		// Clears both bounds to empty strings, which addParams skips.
		setValue("不限");
		minValue = "";
		maxValue = "";
	}
	
	public String getMinValue(){
		return minValue;
	}
	
	public String getMaxValue(){
		return maxValue;
	}

}
