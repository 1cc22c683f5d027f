package com.obnefen.zhcrm.bean;

import java.io.Serializable;

/**
 * Serializable contact card. The text fields default to null and order, priority and rank default
 * to 0 until set.
 */
public class ContactInfoBean implements Serializable {

    private String name;
    private String mobile;
    private String email;
    private String address;
    private String company;
    /**
     * website has a setter but no getter in this class, and company is likewise write-only.
     */
    private String website;
    private String remark;
    private String url;

    /**
     * order, priority and rank are separate ints; nothing here combines them or checks their
     * range.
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
}
