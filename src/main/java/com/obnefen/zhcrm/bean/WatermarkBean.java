/*
 * Holds the four texts of a watermark (date, title, company and location); copyFrom merges another
 * bean's non-empty values into this one.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

public class WatermarkBean {

    private String date;
    private String title;
    private String company;
    private String location;

    public String getDate() {
        return date;
    }

    /**
     * Copies only non-empty fields, so a blank value in bean never erases one here, and a null
     * bean changes nothing. For example, if this has title "A" and bean has title "" and company
     * "B", then after the call title is still "A" and company is "B".
     */
    public void copyFrom(WatermarkBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getCompany())) {
                setCompany(bean.getCompany());
            }
            if (!TextUtils.isEmpty(bean.getDate())) {
                setDate(bean.getDate());
            }
            if (!TextUtils.isEmpty(bean.getLocation())) {
                setLocation(bean.getLocation());
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                setTitle(bean.getTitle());
            }
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Wraps each field in single quotes, so a null field prints as 'null'.
        return "WatermarkBean{" +
                "date='" + date + '\'' +
                ", title='" + title + '\'' +
                ", company='" + company + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
