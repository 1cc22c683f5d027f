/*
 * A date filter that sends either a start and end pair or one single value, picked by the mode set
 * when a date is chosen.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DateRangeFilter extends FilterItem {

	/**
	 * Mode -1 sends nothing, 1 sends the start and end pair, and 2 sends the single value.
	 */
	private int mode = -1;
	private String startKey, endKey, singleKey, startValue, endValue, singleValue;

	public DateRangeFilter(String defaultV, String startKey, String endKey, String singleKey) {
		super(defaultV);
		this.startKey = startKey;
		this.endKey = endKey;
		this.singleKey = singleKey;
	}

	public void setDateValue(String text, String value1) {
		this.setValue(text);
		// A range is taken only when value1 is "-100" and the text contains 至, so text A至B gives
		// start A and end B. Any other input stores value1 as the single value.
		if ("-100".equals(value1) && text.contains("至")) {
			mode = 1;
			String[] dates = text.split("至");
			this.startValue = dates[0];
			this.endValue = dates[1];
		} else {
			mode = 2;
			this.singleValue = value1;
		}
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		if (mode == 1) {
			params.add(new BasicNameValuePair(startKey, startValue));
			params.add(new BasicNameValuePair(endKey, endValue));
		} else if (mode == 2) {
			params.add(new BasicNameValuePair(singleKey, singleValue));
		}
	}

	@Override
	public void reset() {
		// Going back to mode -1 means addParams adds nothing until setDateValue runs again.
		mode = -1;
		startValue = "";
		endValue = "";
		singleValue = "";
		setValue("不限");
	}

}
