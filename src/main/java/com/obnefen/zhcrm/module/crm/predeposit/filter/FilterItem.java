/*
 * Base type for every filter. It holds the display text in value, and subclasses add their request
 * parameters and clear themselves. Being Serializable lets a filter travel in Intent extras.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class FilterItem implements Serializable {

	protected String value;
	
	public FilterItem() {
	}

	public FilterItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Appends this filter's name-value pairs to the caller's list, using whatever keys the
	 * subclass holds.
	 */
	public abstract void addParams(List<NameValuePair> params);

	public abstract void reset();
}
