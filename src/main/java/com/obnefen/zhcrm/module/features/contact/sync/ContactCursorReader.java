/*
 * Builds one Contact from the cursor's current row by reading named columns into setters,
 * normalising the initial letter on the way. It reads a wider column set than
 * ContactDao.fromCursor, including serverGroupId, location1 to location3, memo and the time
 * columns. It does not read userId, so alias is left unset.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.database.Cursor;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;

public class ContactCursorReader extends BaseDao<Contact> {
	/**
	 * The cursor must already sit on a row, and every column listed must be in its projection,
	 * because getColumnIndex returns -1 for a missing one.
	 */
	public Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.setSyncState(cursor.getInt(cursor.getColumnIndex("_id")));
		contact.setSortOrder(cursor.getInt(cursor.getColumnIndex("serverId")));
		contact.setColorIndex(cursor.getInt(cursor.getColumnIndex("serverGroupId")));
		contact.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
		contact.setName(cursor.getString(cursor.getColumnIndex("name")));
		String initials = cursor.getString(cursor.getColumnIndex("initial"));
		// Only a single ASCII letter survives, with its case kept. "k" stays "k", while null, "",
		// "ab" or a digit become "#".
		if (TextUtils.isEmpty(initials) || !initials.matches("^[A-Za-z]$"))
			initials = "#";
		contact.setInitials(initials);
		contact.setFax(cursor.getString(cursor.getColumnIndex("fax")));
		contact.setCompany(cursor.getString(cursor.getColumnIndex("companyName")));
		contact.setJobTitle(cursor.getString(cursor.getColumnIndex("office")));
		contact.setDepartment(cursor.getString(cursor.getColumnIndex("position")));
		contact.setWorkPhone(cursor.getString(cursor.getColumnIndex("mobile1")));
		contact.setBackupPhone2(cursor.getString(cursor.getColumnIndex("mobile2")));
		contact.setHomePhone(cursor.getString(cursor.getColumnIndex("mobile3")));
		contact.setPostcode(cursor.getString(cursor.getColumnIndex("QQ")));
		contact.setMobile(cursor.getString(cursor.getColumnIndex("phone1")));
		contact.setBackupPhone1(cursor.getString(cursor.getColumnIndex("phone2")));
		contact.setHomeMobile(cursor.getString(cursor.getColumnIndex("phone3")));
		contact.setHomeAddress(cursor.getString(cursor.getColumnIndex("location1")));
		contact.setWorkAddress(cursor.getString(cursor.getColumnIndex("location2")));
		contact.setSecondEmail(cursor.getString(cursor.getColumnIndex("location3")));
		contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		// The integer in the sex column goes into callCount, the same pairing ContactDao writes.
		contact.setCallCount(cursor.getInt(cursor.getColumnIndex("sex")));
		contact.setWebsite(cursor.getString(cursor.getColumnIndex("memo")));
		contact.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
		contact.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		contact.setWechat(cursor.getString(cursor.getColumnIndex("updateTime")));
		contact.setAlipay(cursor.getString(cursor.getColumnIndex("addTime")));
		contact.setWeibo(cursor.getString(cursor.getColumnIndex("syncDate")));
		return contact;
	}

}
