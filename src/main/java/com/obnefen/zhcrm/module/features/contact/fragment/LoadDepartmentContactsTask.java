/*
 * Background job that replaces the fragment's contacts with those of one office, looked up by the
 * department's scope type. It then sends 125 so the handler refreshes the list.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import com.obnefen.zhcrm.bean.ScopeOption;

class LoadDepartmentContactsTask implements Runnable { // 该部门下的人
	/**
	 * The fragment is reached through the click listener that created this task.
	 */
	final DepartmentItemClickListener parent;
	final ScopeOption department;
	
	LoadDepartmentContactsTask(DepartmentItemClickListener parent, ScopeOption department) {
		this.parent = parent;
		this.department = department;
	}

	@Override
	public void run() {
		parent.fragment.contacts = parent.fragment.dataManager.getContactsByOffice(department.getScopeType());
		parent.fragment.handler.sendEmptyMessage(125);
	}

}
