/*
 * Holds one parsed reply to a sync request: outcome and message, the server's sync time, paging
 * counts, and lists of groups, contacts, offices and label records. ContactSyncHelper decides what
 * to store from success, message, offices, contacts, groups, pageCount, lastSyncTime, finished and
 * the isAllContacts flag in extras.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.os.Bundle;

import com.obnefen.zhcrm.bean.Badge;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.LabelItem;
import com.obnefen.zhcrm.bean.ScopeOption;

import java.util.List;

public class ContactResponse {
    private boolean success;
    private String lastSyncTime;
    private String message;
   
    private int pageIndex;
    private int totalCount;
    private int pageCount;
    private int pageSize;
    
    private List<Badge> groups;
    private List<Contact> contacts;
    private List<ScopeOption> offices;
    
    private List<LabelItem> records;

    /**
     * When true, ContactSyncHelper stores nothing from the page and keeps earlier sync times.
     */
    private boolean finished;

    /** 额外的参数,如是否查询全量通讯录等... */
    public Bundle extras = new Bundle();

    /**
     * The helper resets its page loop bound to this value after each page that carries data.
     */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setSuccess(boolean b) {
        this.success = b;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOffices(List<ScopeOption> offices) {
        this.offices = offices;
    }

    public void setFinished(boolean b) {
        this.finished = b;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setGroups(List<Badge> groups) {
        this.groups = groups;
    }

    public List<ScopeOption> getOffices() {
        return offices;
    }

    public void setRecords(List<LabelItem> records) {
        this.records = records;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        // Never returns null, so SyncHandler can search the error text without checking for null.
        return message==null?"":message;
    }

    public List<Badge> getGroups() {
        return groups;
    }

    public boolean isFinished() {
        return finished;
    }
}
