/*
 * A free-text filter whose display value is itself the request parameter, sent under the given
 * key.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TextFilter extends FilterItem {

	private String key;

	public TextFilter(String value, String key) {
		super(value);
		this.key = key;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		// Empty or null text adds nothing. reset sets the text to empty, so a reset filter sends
		// no parameter.
		if (!TextUtils.isEmpty(getValue()))
			params.add(new BasicNameValuePair(key, getValue()));
	}

	@Override
	public void reset() {
		setValue("");
	}

}
