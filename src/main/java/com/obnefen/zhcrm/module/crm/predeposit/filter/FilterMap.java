/*
 * Serializable holder for filters keyed by an Integer, so the whole set can go into one Intent
 * extra; getFilters returns null until setFilters runs.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import java.io.Serializable;
import java.util.HashMap;

public class FilterMap implements Serializable {

	private HashMap<Integer, FilterItem> filters;

	public HashMap<Integer, FilterItem> getFilters() {
		return filters;
	}

	public void setFilters(HashMap<Integer, FilterItem> filters) {
		this.filters = filters;
	}

}
