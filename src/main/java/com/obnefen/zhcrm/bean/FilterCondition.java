/*
 * Serializable set of list filter criteria: a start and end date, a keyword, a status, a region
 * and a sort type. Each criterion is held in its own field with accessors, and no value is
 * derived.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

/**
 * 条件筛选类
 */
public class FilterCondition implements Serializable {
    private String startDate;//开始时间
    private String endDate; //结束时间
    private String keyword; //关键字
    /**
     * status starts as the string 0, so an untouched filter still carries a status instead of
     * null.
     */
    private String status = "0"; //status
    private String region; //地区
    private int sortType; //排序

    public String getKeyword() {
        return this.keyword;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
