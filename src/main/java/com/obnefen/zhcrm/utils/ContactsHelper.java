/*
 * Reads, searches and writes the device address book through ContentResolver queries on the
 * ContactsContract tables. Phone rows are read with one projection and normalized by removing
 * dashes, spaces and a leading +86. They are turned into Contact objects, with an option to keep
 * only the first row per contact id. addContact first checks hasContact, looks up or creates a
 * group titled 同事 via getContactGroups, then inserts an empty raw contact and adds name, phone,
 * fax, email and group rows under its id, reporting the outcome through CommonUtils.showInfoMsg.
 */
package com.obnefen.zhcrm.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.CodeName;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.InitialComparator;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactsHelper {
    /**
     * Column order matters: rows are read with getString(0) for the name, 1 for the number and 2
     * for the contact id.
     */
    private final static String[] CONTACT_PROJECTION = {
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID
    };

    /**
     * 加载手机里的联系人
     */
    public static List<Contact> loadPhoneContacts(Context context) {
        return queryPhoneContacts(context, true);
    }

    /**
     * 查询手机通讯录联系人。
     *
     * @param isContainRepeatedNo true包含取出相同的号码，false不包含
     */
    public static List<Contact> queryPhoneContacts(Context context, boolean isContainRepeatedNo) {
        List<Contact> contacts = new ArrayList<>();
        // Holds the contact ids already taken; it is consulted only when repeated numbers are
        // excluded.
        Set<String> contactIdsSet = new TreeSet<>();
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        Cursor phones = resolver.query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null,
                Phone.DISPLAY_NAME);
        // The query is sorted by display name and may return null, in which case an empty list
        // comes back.
        if (phones != null) {
            while (phones.moveToNext()) {
                Contact contact = new Contact();
                String phoneNumber = phones.getString(1); // 获取联系人手机号
                // Rows with no number are skipped before any de-duplication, so a contact whose
                // first row is empty can still be taken from a later row.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String name = phones.getString(0); // 获取联系人姓名
                    // With isContainRepeatedNo false, only the first non-empty row of each contact
                    // id is kept, and that id is stored on the Contact through setSecondEmail.
                    // With true, every phone row becomes its own Contact and the id is not stored.
                    if (!isContainRepeatedNo) {
                        String contactIdStr = phones.getString(2);
                        if (!contactIdsSet.contains(contactIdStr)) {
                            contactIdsSet.add(contactIdStr);
                            contact.setSecondEmail(contactIdStr);
                        } else {
                            continue;
                        }
                    }
                    contact.setName(name);
                    // 手机号去除空格和-符号
                    phoneNumber = phoneNumber.replaceAll("-", "").replaceAll(" ", "");
                    if(phoneNumber.startsWith("+86")){//去除86开头的特殊标识
                        phoneNumber = phoneNumber.substring(3);
                    }

                    contact.setMobile(phoneNumber);
                    contact.setPageSize(10);
                    contact.setColorIndex(-3);
                    contacts.add(contact);
                }
            }
            phones.close();
        }
        return contacts;
    }

    /**
     * 添加联系人到通讯录
     *
     * @param name      姓名参数
     * @param mobilePhone 手机号码
     * @param email     电子邮箱
     */
    public static void addContact(Context context, String name, String mobilePhone, String
            workPhone, String workFax, String email) {

        // Every failure inside, including a denied permission, lands in the catch and shows the
        // permission message, so callers never see an exception.
        try {
            // 判断是否已经存在
            if (hasContact(context, name, mobilePhone, true)) {
                CommonUtils.showInfoMsg("联系人已经存在手机通讯录");
                return;
            }

            // -1 marks that no 同事 group has been found yet; when several groups share that title,
            // the last one listed wins.
            long groupContact = -1;
            List<CodeName> contactGroupsOld = getContactGroups(context);
            if (contactGroupsOld != null && contactGroupsOld.size() > 0) {
                for (CodeName codeName : contactGroupsOld) {
                    if (codeName.getName().equals("同事")) {
                        groupContact = codeName.getCode();
                    }
                }
            }
            // 创建一个空的ContentValues
            Uri rawContactUri = RawContacts.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // 往rawContact表插入一条空值,返回系统默认值给rawContactId
            Uri rawContactId = resolver.insert(rawContactUri, values);
            long contactId = ContentUris.parseId(rawContactId);

            //如果没有 添加一个同事标签
            if (groupContact == -1) {
                // The group row is given only a title, and its new id is found by listing the
                // groups again and matching that title.
                values.put(ContactsContract.Groups.TITLE, "同事");
                context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI,
                        values);

                List<CodeName> groups = getContactGroups(context);
                if (groups != null) {
                    for (CodeName codeName : groups) {
                        if (codeName.getName().equals("同事")) {
                            groupContact = codeName.getCode();
                        }
                    }
                }
            }

            // values is reused for every insert, so each block clears it first; otherwise a key
            // left from the previous row would be written into the next one.
            values.clear();
            Uri uri = ContactsContract.Data.CONTENT_URI;
            // 往data表插入姓名更新
            values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds
                    .StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    name);
            resolver.insert(uri, values);

            // 往data表插入手机号更新
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds
                    .Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.TYPE, "2");//type default mobile
            values.put(ContactsContract.CommonDataKinds.Phone.DATA1, mobilePhone);
            resolver.insert(uri, values);

            // 往data表插入工作电话 TYPE_WORK
            values.clear();
            // The work phone, work fax and email rows are inserted without checking their values,
            // so each call adds all five data rows plus the group row.
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds
                    .Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.DATA1, workPhone);
            values.put(Phone.TYPE, Phone.TYPE_WORK);
            resolver.insert(uri, values);

            // 往data表插入工作传真 TYPE_FAX_WORK
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds
                    .Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.DATA1, workFax);
            values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
            resolver.insert(uri, values);

            // 往data表插入电子邮箱
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email
                    .CONTENT_ITEM_TYPE);
            values.put(Email.TYPE, "2");//type default work
            values.put(ContactsContract.CommonDataKinds.Email.DATA1, email);
            resolver.insert(uri, values);

            // 添加联系人到同事组
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds
                    .GroupMembership.CONTENT_ITEM_TYPE);
            // Links the raw contact to the group id found or created above.
            values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                    groupContact);

            resolver.insert(ContactsContract.Data.CONTENT_URI, values);


            // parseId takes the id from the end of the returned URI; 0 is treated as the insert
            // having failed.
            if (contactId != 0) {
                CommonUtils.showInfoMsg("添加成功");
            } else {
                CommonUtils.showInfoMsg("请检查通讯录权限是否开启");
            }
        } catch (Exception e) {
            CommonUtils.showInfoMsg("请检查通讯录权限是否开启");
            e.printStackTrace();
        }

    }

    /**
     * 判断联系人是否已经存在通讯录
     *
     * @param name               姓名
     * @param phone              手机号码
     * @param isContainRepeatedNo true包含取出相同的号码，false不包含
     * @return 姓名和号码都相同的联系人存在时返回true
     */
    public static boolean hasContact(Context context, String name, String phone, boolean
            isContainRepeatedNo) {
        // Reads the same rows as queryPhoneContacts and applies the same normalization, but stops
        // at the first row matching both name and number. The phone argument is compared as given,
        // so it must already be normalized: "1234567" matches a stored "+86 123-4567", while
        // "123-4567" does not.
        Set<String> contactIdsSet = new TreeSet<>();
        // 获取手机联系人
        Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, CONTACT_PROJECTION,
                null, null, Phone.DISPLAY_NAME);
        if (phones != null) {
            while (phones.moveToNext()) {
                Contact contact = new Contact();
                String phoneNumber = phones.getString(1); // 获取联系人手机号
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String displayName = phones.getString(0); // 获取联系人姓名
                    if (!isContainRepeatedNo) {
                        String contactIdStr = phones.getString(2);
                        if (!contactIdsSet.contains(contactIdStr)) {
                            contactIdsSet.add(contactIdStr);
                            contact.setSecondEmail(contactIdStr);
                        } else {
                            continue;//同一联系人只取一次，跳过此次循环。
                        }
                    }

                    // 手机号去除空格和-符号
                    phoneNumber = phoneNumber.replaceAll("-", "").replaceAll(" ", "");
                    if(phoneNumber.startsWith("+86")){//去除86开头的特殊标识
                        phoneNumber = phoneNumber.substring(3);
                    }
                    if (displayName.equals(name) && phoneNumber.equals(phone)) {
                        return true;
                    }
                }
            }
            phones.close();
        }
        return false;
    }

    /**
     * 加载排序后的联系人
     */
    public static List<Contact> loadSortedContacts(Context context) throws Exception {
        // Passes true, so every phone row is kept before sorting.
        return sortContacts(context, true);
    }

    /**
     * 手机联系人
     *
     * @param isContainRepeatedNo true包含相同的号码，false不包含
     */
    public static List<Contact> sortContacts(Context context, boolean isContainRepeatedNo) throws
            Exception {
        List<Contact> list;
        // Both branches end in queryPhoneContacts with the same flag, since loadPhoneContacts
        // passes true.
        if (isContainRepeatedNo) {
            list = loadPhoneContacts(context);
        } else {
            list = queryPhoneContacts(context, isContainRepeatedNo);
        }
        // Sorting with InitialComparator replaces the display-name order the query returned.
        Collections.sort(list, new InitialComparator());
        return list;
    }

    /**
     * 获取本机的全部分组
     */
    public static List<CodeName> getContactGroups(Context context) {
        // The finally block closes the cursor even when reading a row throws.
        Cursor cursor = null;
        List<CodeName> codeNameList = new ArrayList<>();
        try {
            String[] projection = new String[]{ContactsContract.Groups._ID, ContactsContract
                    .Groups.TITLE};
            // Only groups whose DELETED column is 0 are listed, each as a CodeName of row id and
            // title.
            cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    projection, ContactsContract.Groups.DELETED + " = ? ", new String[]{"0"}, null);
            while (cursor.moveToNext()) {
                CodeName codeName = new CodeName();
                int idColumn= cursor.getColumnIndex(ContactsContract.Groups._ID);
                int nameColumn = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                int id = cursor.getInt(idColumn);
                String name = cursor.getString(nameColumn);
                codeName.setCode(id);
                codeName.setName(name);
                // Every group found is logged through AppLog.e under the MainActivity tag.
                AppLog.e("MainActivity", "group id:" + id + ">>groupName:" + name);
                codeNameList.add(codeName);
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return codeNameList;
    }
}
