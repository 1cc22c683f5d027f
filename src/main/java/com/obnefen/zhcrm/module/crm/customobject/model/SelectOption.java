/*
 * Serializable choice item for selection fields, holding a key, a value, a status, an optional
 * text color and a list position. parseList turns a JSON array of option objects, like those
 * BackMoneyFormBuilder builds, into these items.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOption implements Serializable {
    private int position;

    /**
     * This constructor leaves key and textColor null and status 0.
     */
    public SelectOption(String value) {
        this.value = value;
    }

    public SelectOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SelectOption(String key, String value, int status) {
        this.key = key;
        this.value = value;
        this.status = status;
    }

    public SelectOption(String key, String value, int status, String textColor) {
        this.key = key;
        this.value = value;
        this.status = status;
        this.textColor = textColor;
    }

    /**
     * Each element is expected to be a JSON object; otherwise optJSONObject gives null and the
     * following optString call throws. optString turns missing keys into empty strings and numbers
     * into text, so {"key":1,"value":"A"} yields key "1", value "A", status 0 and textColor "".
     * position is not set here and stays 0.
     */
    public static List<SelectOption> parseList(JSONArray options) {
        List<SelectOption> list = new ArrayList<>();
        int count = options.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = options.optJSONObject(i);
            String key = item.optString("key");
            String value = item.optString("value");
            int status = item.optInt("status",0);
            String textColor = item.optString("textColor");
            SelectOption option = new SelectOption(key, value, status, textColor);
            list.add(option);
        }
        return list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String key;

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    private String value;
    private int status;

    public String getTextColor() {
        return textColor;
    }

    private String textColor;
}
