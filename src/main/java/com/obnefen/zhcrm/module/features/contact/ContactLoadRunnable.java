/*
 * Builds the contact list for the selection screen on a worker thread while holding the lock on
 * contactManager. With showType 104 it takes every contact, sorted by InitialComparator, and stops
 * there. Otherwise it loads the contacts for dataLevel, filters them and pre-checks defaults for
 * showType 106 or 107. When showAllNumber is set it expands each contact into copies. Either way
 * the result goes into addressBookCache and contacts, and message 1 is sent to the handler.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.InitialComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ContactLoadRunnable implements Runnable {
    final SelectContactsActivity activity;

    ContactLoadRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Locking on contactManager keeps two runs of this task from filling the shared cache
        // fields at the same time.
        synchronized (activity.contactManager) {
            if (activity.showType == 104) {
                // Only this branch sorts the loaded list directly; the other branch sorts only
                // when showAllNumber expands it.
                activity.addressBookCache =  activity.contactManager.getAllContacts();
                Collections.sort(activity.addressBookCache, new InitialComparator());
                activity.contacts = activity.addressBookCache;
                activity.handler.sendEmptyMessage(1);
                return;
            } else {
                activity.addressBookCache =  activity.contactManager.getContactsByScope(activity.dataLevel);
                //排除自己,并排除非指定人员和部门
                if (activity.showType == 106||activity.showType==107) {
                    for (Iterator<Contact> it = activity.addressBookCache.iterator(); it.hasNext(); ) {
                        Contact c = it.next();
                        // The current user's own entry is removed unless needChoiceSelf is set;
                        // when it is kept it still goes through the filters below.
                        if (c.getAlias().equals(activity.getJYApplication().userInfo.getUserId())) {
                            if (!activity.needChoiceSelf) {// 不需要包含自己
                                it.remove();
                                continue;
                            }
                        }
                        // 给定参与人员过滤
                        if (!(activity.givenUserIds.size() == 0 && activity.givenOfficeIds.size() == 0)) {
                            if (!activity.givenUserIds.contains(c.getAlias())&&!activity.givenOfficeIds.contains(c.getGender())) {
                                it.remove();
                                continue;
                            }
                        }

                        // Only contacts that survive the filters can be pre-checked: if their
                        // alias is in defaultCheckSet they are marked selected and added to
                        // checkedContacts.
                        if (activity.defaultCheckSet != null && activity.defaultCheckSet.size() > 0) {
                            if (activity.defaultCheckSet.contains(c.getAlias())) {
                                c.setSelected(true);
                                activity.checkedContacts.add(c);
                            }
                        }
                    }
                }
                // 显示所有号码
                if (activity.showAllNumber) {
                    // Each contact gives one copy per usable phone field, e.g. a contact with a
                    // mobile and a work phone gives two copies with page size 10 and 13. A contact
                    // with no usable number gives none and drops out of the list.
                    List<Contact> expandContacts = new ArrayList<Contact>(); // 扩展的联系人对象列表
                    Contact contact = null;
                    for (Iterator<Contact> it = activity.addressBookCache.iterator(); it.hasNext(); ) {
                        contact = it.next();
                        try {
                            // A number counts only if it is non-empty and is not the literal text
                            // null.
                            if (!TextUtils.isEmpty(contact.getMobile()) && !"null".equals(contact.getMobile())) { // 移动电话
                                Contact newContact = contact.copy();
                                // The page size on each copy marks which of the six phone fields
                                // it stands for, from 10 to 15 in the order checked here.
                                newContact.setPageSize(10);
                                expandContacts.add(newContact);
                            }
                            if (!TextUtils.isEmpty(contact.getBackupPhone1()) && !"null".equals(contact.getBackupPhone1())) { // 备用电话
                                Contact newContact = contact.copy();
                                newContact.setPageSize(11);
                                expandContacts.add(newContact);
                            }
                            if (!TextUtils.isEmpty(contact.getHomeMobile()) && !"null".equals(contact.getHomeMobile())) { // 住宅电话
                                Contact newContact = contact.copy();
                                newContact.setPageSize(12);
                                expandContacts.add(newContact);
                            }

                            if (!TextUtils.isEmpty(contact.getWorkPhone()) && !"null".equals(contact.getWorkPhone())) { // 工作电话
                                Contact newContact = contact.copy();
                                newContact.setPageSize(13);
                                expandContacts.add(newContact);
                            }
                            if (!TextUtils.isEmpty(contact.getBackupPhone2()) && !"null".equals(contact.getBackupPhone2())) { // 备用电话2
                                Contact newContact = contact.copy();
                                newContact.setPageSize(14);
                                expandContacts.add(newContact);
                            }
                            if (!TextUtils.isEmpty(contact.getHomePhone()) && !"null".equals(contact.getHomePhone())) { // 住宅电话
                                Contact newContact = contact.copy();
                                newContact.setPageSize(15);
                                expandContacts.add(newContact);
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The sorted expanded list replaces the cache, so addressBookCache then holds
                    // per-number copies instead of the loaded contacts.
                    Collections.sort(expandContacts, new InitialComparator());
                    activity.addressBookCache = null;
                    activity.addressBookCache = expandContacts;
                }

                activity.contacts = activity.addressBookCache;
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
