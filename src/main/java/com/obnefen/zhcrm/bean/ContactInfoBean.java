/*
 * Plain Serializable holder with two groups of fields: contact details (name, phone, email,
 * address, links, remark) with three ordering values, a label and a memo; then, after the marked
 * section, the state of one work item. That state covers its status, the current user's type and
 * status, the approval step and the next users. Every method stores or returns one field and
 * nothing is checked or converted, so the values it carries are only as good as the code that
 * fills it.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class ContactInfoBean implements Serializable {

    private String name;
    private String mobile;
    private String email;
    private String address;
    private String company;
    private String website;
    private String remark;
    private String url;

    /**
     * Three independent int keys that all start at 0; nothing here ties them together, so sorting
     * by one must not assume the others were set.
     */
    private int order;
    private int priority;
    private int rank;
    private String label;
    private String memo;

    public String getLabel() {
        return label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMemo() {
        return memo;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getRank() {
        return rank;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getOrder() {
        return order;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    // The work item this card shows on the work detail screen (its approval or task state).
    private String addTime;
    /**
     * Stays 0 unless setUserType is called, so an unfilled bean never reads as the copied-only
     * case.
     */
    private int userType;
    private String objectId;
    private String wid;
    private String userId;
    private String userName;
    private String statusName;
    /**
     * Kept as a String, so a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String records;
    private String dataTypeName;
    private String flowProceId;
    /**
     * Stored as one String exactly as given; this class does not split or validate it.
     */
    private String nextNodeUsers;
    /**
     * Both status fields are ints that start at 0; by the getter's list for myStatus, an unset
     * bean reads as a new task.
     */
    private int status;
    private int myStatus;

    /**
     * Kept as text in whatever format it was set; no date parsing happens here.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /** 1: the current user is only copied on the item. */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /** The number of comments. */
    public String getRecords() {
        return records;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    /** The approval step the current user decides. */
    public String getFlowProceId() {
        return flowProceId;
    }

    public void setFlowProceId(String flowProceId) {
        this.flowProceId = flowProceId;
    }

    public String getNextNodeUsers() {
        return nextNodeUsers;
    }

    public void setNextNodeUsers(String nextNodeUsers) {
        this.nextNodeUsers = nextNodeUsers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The current user's own state on a task: 0 new, 1 accepted, 2 finished, 3 discarded, 4 refused, 5 revoked. */
    public int getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }
}
