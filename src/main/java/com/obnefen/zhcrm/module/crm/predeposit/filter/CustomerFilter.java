/*
 * A filter on one customer. It shows the chosen customer's text and sends its id as the customerId
 * parameter.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import android.text.TextUtils;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerFilter extends FilterItem {

	private String nameKey;
	private String customerId;

	/**
	 * The third argument becomes the initial id, so a non-empty idKey is sent until update or
	 * reset replaces it.
	 */
	public CustomerFilter(String value, String nameKey, String idKey) {
		super(value);
		this.nameKey = nameKey;
		this.customerId = idKey;
	}

	/**
	 * Only the first option is used, and null or empty input leaves both the value and the id as
	 * they were.
	 */
	public void update(ArrayList<SelectOption> customer) {
		if (customer != null && customer.size() > 0) {
			this.setValue(customer.get(0).getValue());
			this.customerId = customer.get(0).getKey();
		}
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		// The parameter name is always the literal customerId. An empty or null id, the state
		// reset leaves, adds nothing.
		if (!TextUtils.isEmpty(customerId))
			params.add(new BasicNameValuePair("customerId", customerId));
	}

	@Override
	public void reset() {
		this.customerId = "";
		setValue("");
	}

}
