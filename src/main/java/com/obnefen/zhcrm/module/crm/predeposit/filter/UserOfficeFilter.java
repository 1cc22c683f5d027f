/*
 * A filter over either chosen users or chosen departments that sends the chosen ids as one
 * comma-joined parameter. update fills it from contacts and switches to the user key, and
 * updateDepartments fills it from scope options and switches to the department key. reset clears
 * the ids but leaves the active key as the last update set it.
 */
package com.obnefen.zhcrm.module.crm.predeposit.filter;

import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserOfficeFilter extends FilterItem {

	private HashSet<String> selectedIds;
	/**
	 * activeKey decides whether ids go out under userKey or deptKey. It starts as userKey and
	 * changes when an update runs.
	 */
	private String userKey, deptKey, activeKey = "";

	public UserOfficeFilter(String value, String userKey, String deptKey, HashSet<String> ids) {
		super(value);
		this.userKey = userKey;
		this.deptKey = deptKey;
		this.activeKey = userKey;
		this.selectedIds = ids;
	}

	/**
	 * Null or empty input changes nothing. The display text is the name for one user and the count
	 * for more, so 3 users give 3个. The count comes from the list size, so duplicate aliases can
	 * show a larger count than the number of ids sent.
	 */
	public void update(ArrayList<Contact> selectedUsers) {
		if (selectedUsers != null && selectedUsers.size() != 0) {
			String value = "";
			if (selectedUsers.size() > 1) {
				value = selectedUsers.size() + "个";
			} else if (selectedUsers.size() == 1) {
				value = selectedUsers.get(0).getName();
				AppLog.e("目标人返回", selectedUsers.get(0).getName());
			} else {
				value = "所有人";
			}
			this.setValue(value);
			HashSet<String> set = new HashSet<>();
			for (int i = 0; i < selectedUsers.size(); i++) {
				set.add(selectedUsers.get(i).getAlias());
			}
			this.setSelectedIds(set);
			activeKey = userKey;
		}
	}

	public void setSelectedIds(HashSet<String> selectedMembers) {
		this.selectedIds = selectedMembers;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		if (selectedIds != null && selectedIds.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (String userId : selectedIds) {
				sb.append(userId);
				sb.append(",");
			}
			// Removes the trailing comma; the size check above ensures the buffer is not empty.
			sb.delete(sb.length() - 1, sb.length());
			params.add(new BasicNameValuePair(activeKey, sb.toString()));
		}
	}

	@Override
	public void reset() {
		// activeKey is not touched, so the key from the last update stays for the next selection.
		setSelectedIds(null);
		setValue("所有人");
	}

	/**
	 * This also runs for an empty list. The text then becomes 所有人 and the id set is empty, so
	 * addParams sends nothing, but the key still becomes deptKey.
	 */
	public void updateDepartments(ArrayList<ScopeOption> officeList) {
		HashSet<String> set = new HashSet<>();
		String text;
		if (officeList.size() > 1) {
			text = officeList.size() + "个部门";
		} else if (officeList.size() == 1) {
			text = officeList.get(0).getScopeName();
			AppLog.e("目标人返回", officeList.get(0).getScopeName());
		} else {
			text = "所有人";
		}
		this.setValue(text);
		for (int i = 0; i < officeList.size(); i++) {
			// Each department id is the option's scope type as a string, so 5 becomes "5".
			set.add(officeList.get(i).getScopeType() + "");
		}
		this.setSelectedIds(set);
		activeKey = deptKey;
	}

	public HashSet<String> getSelectedIds() {
		return selectedIds;
	}

}
