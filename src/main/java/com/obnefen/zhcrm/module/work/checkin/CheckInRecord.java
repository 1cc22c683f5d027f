/*
 * Plain holder for one check-in record: its raw JSON, its date string and an integer status, with
 * no checks on any of these values.
 */
package com.obnefen.zhcrm.module.work.checkin;

import org.json.JSONObject;

public class CheckInRecord {
    private JSONObject data;
    private String addDate;
    private int status;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getAddDate() {
        return addDate;
    }
}
