/*
 * Serializable summary item with four text fields (title, remark, note and label) and three
 * integer fields (id, count and total). Each field is reached only through its own getter and
 * setter, and no value is derived.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class ReportSummary implements Serializable {
    private String title,remark,note,label;
    private int id,count,total;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }
}
