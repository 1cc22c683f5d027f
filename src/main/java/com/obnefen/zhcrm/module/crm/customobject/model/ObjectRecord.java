/*
 * Serializable record summary held entirely as strings: id, name, code, type, owner, status,
 * times, remark, extra, tag and sort. Most fields have a getter and a setter with no checks.
 * updateTime and tag have getters but no setters in this class.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;

public class ObjectRecord implements Serializable {
    private String recordId;
    private String name;
    private String code;
    private String type;
    private String owner;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Times are strings, so their format is whatever the caller stored; nothing here parses them.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    private String status;
    private String createTime;
    private String updateTime;
    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * extra holds free text with no structure imposed by this class.
     */
    private String extra;

    public String getRemark() {
        return remark;
    }
    private String tag;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * sort is a String, not a number, so comparing two values as text puts "10" before "9".
     */
    private String sort;

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTag() {
        return tag;
    }
    public String getSort() {
        return sort;
    }
}
