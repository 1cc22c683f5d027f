/*
 * Maps Contact objects to and from rows of a contact table. toValues turns one contact into column
 * values for a write, and fromCursor rebuilds one from the current cursor row. Both use the same
 * column-to-field pairs, so a written contact reads back with the same fields, with three
 * exceptions. The photo goes into iconData but is never read back, _id is read into syncState but
 * never written, and the initial is normalised on read.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;

public class ContactDao extends BaseDao<Contact> {

	public ContentValues toValues(Contact contact) {
		// Several columns hold fields under other names: officeId takes gender, sex takes
		// callCount, QQ takes postcode and iconPath takes sortKey. When changing a pair here,
		// change fromCursor's matching line as well.
		ContentValues values = new ContentValues();
		values.put("serverId",contact.getSortOrder());
		values.put("initial", contact.getInitials());
		values.put("pinyin", contact.getPinyin());
		values.put("userId", contact.getAlias());
		values.put("superUserId", contact.getFullName());
		values.put("name", contact.getName());
		values.put("fax", contact.getFax());
		values.put("address", contact.getAddress());
		values.put("companyName", contact.getCompany());
		values.put("officeName", contact.getJobTitle());
		values.put("officeId", contact.getGender());
		values.put("position", contact.getDepartment());
		values.put("mobile1", contact.getWorkPhone());
		values.put("mobile2", contact.getBackupPhone2());
		values.put("mobile3", contact.getHomePhone());
		values.put("phone1", contact.getMobile());
		values.put("phone2", contact.getBackupPhone1());
		values.put("phone3", contact.getHomeMobile());
		values.put("email", contact.getEmail());
		values.put("sex", contact.getCallCount());
		values.put("QQ", contact.getPostcode());
		values.put("birthday", contact.getBirthday());
		values.put("iconData", contact.getPhoto());
		values.put("iconPath", contact.getSortKey());
		values.put("data3", contact.getMemo());
		values.put("data4", contact.getQq());
		return values;
	}

	/**
	 * The cursor must sit on a row whose projection includes every column read here, among them
	 * userId, superUserId, officeId, data3 and data4.
	 */
	public Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.setSyncState(cursor.getInt(cursor.getColumnIndex("_id")));
		contact.setSortOrder(cursor.getInt(cursor.getColumnIndex("serverId")));
		contact.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
		contact.setName(cursor.getString(cursor.getColumnIndex("name")));
		String initials = cursor.getString(cursor.getColumnIndex("initial"));
		// A contact written with the initial "Zh" reads back as "#", while "Z" survives.
		if (TextUtils.isEmpty(initials) || !initials.matches("^[A-Za-z]$"))
			initials = "#";
		contact.setInitials(initials);
		contact.setFax(cursor.getString(cursor.getColumnIndex("fax")));
		contact.setCompany(cursor.getString(cursor.getColumnIndex("companyName")));
		contact.setAlias(cursor.getString(cursor.getColumnIndex("userId")));
		contact.setFullName(cursor.getString(cursor.getColumnIndex("superUserId")));
		contact.setGender(cursor.getInt(cursor.getColumnIndex("officeId")));
		contact.setJobTitle(cursor.getString(cursor.getColumnIndex("officeName")));
		contact.setDepartment(cursor.getString(cursor.getColumnIndex("position")));
		contact.setWorkPhone(cursor.getString(cursor.getColumnIndex("mobile1")));
		contact.setBackupPhone2(cursor.getString(cursor.getColumnIndex("mobile2")));
		contact.setHomePhone(cursor.getString(cursor.getColumnIndex("mobile3")));
		contact.setPostcode(cursor.getString(cursor.getColumnIndex("QQ")));
		contact.setMobile(cursor.getString(cursor.getColumnIndex("phone1")));
		contact.setBackupPhone1(cursor.getString(cursor.getColumnIndex("phone2")));
		contact.setHomeMobile(cursor.getString(cursor.getColumnIndex("phone3")));
		contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		contact.setCallCount(cursor.getInt(cursor.getColumnIndex("sex")));
		contact.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
		contact.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		contact.setSortKey(cursor.getString(cursor.getColumnIndex("iconPath")));
		contact.setMemo(cursor.getString(cursor.getColumnIndex("data3")));
		contact.setQq(cursor.getString(cursor.getColumnIndex("data4")));
		return contact;
	}

}
