/*
 * Contract for a holder of chosen contacts: replace the members, read them back, and set a
 * selection.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import com.obnefen.zhcrm.bean.Contact;

import java.util.List;

/**
 * 调动器
 */
public interface SelectedContacts {

	/**
	 * 设置调动器联系人
	 */
	public void setMembers(List<Contact> members);

	public List<Contact> getMembers();

	public void setSelection(List<Contact> members);

}
