/*
 * A filter over chosen contacts. It shows one contact's name and sends all the chosen aliases as
 * one comma-joined request parameter under a fixed key.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactFilter extends FilterItem {

	private HashSet<String> selectedNames;
	private String key;

	public ContactFilter(String value, String key, HashSet<String> names) {
		super(value);
		this.key = key;
		this.selectedNames = names;
	}

	/**
	 * A null or empty list changes nothing. The first contact's name becomes the display text even
	 * when several are chosen, and duplicate aliases collapse into one entry in the set.
	 */
	public void update(ArrayList<Contact> contacts) {
		if (contacts != null && contacts.size() != 0) {
			String name = contacts.get(0).getName();
			AppLog.e("目标人返回", contacts.get(0).getName());
			this.setValue(name);
			HashSet<String> aliases = new HashSet<>();
			for(int i=0;i<contacts.size();i++){
				aliases.add(contacts.get(i).getAlias());
			}
			this.setSelectedNames(aliases);
		}
	}

	public void setSelectedNames(HashSet<String> names) {
		this.selectedNames = names;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		StringBuffer sb = new StringBuffer();
		if (selectedNames != null && selectedNames.size() > 0) {
			// HashSet order is unspecified, so {a, b} may be sent as "a,b" or "b,a".
			for (String userId : selectedNames) {
				sb.append(userId);
				sb.append(",");
			}
			// Removes the trailing comma. The size check above ensures at least one id was
			// appended, so the buffer is never empty here.
			sb.delete(sb.length() - 1, sb.length());
			params.add(new BasicNameValuePair(key, sb.toString()));
		}
	}

	@Override
	public void reset() {
		// With selectedNames null, addParams adds nothing until update or setSelectedNames runs
		// again.
		this.selectedNames = null;
		setValue("不限");
	}

	public HashSet<String> getSelectedNames() {
		return selectedNames;
	}


}
