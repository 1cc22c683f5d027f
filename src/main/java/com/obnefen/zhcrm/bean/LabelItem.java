/*
 * Holds a label with its id, sort order, flags and color string. getLabel maps null or "" to "",
 * and getColor maps null to "", so neither returns null. The two-argument constructor sets only id
 * and text, leaving sortOrder and flags at 0.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LabelItem implements Serializable {
    private int labelId;
    private int sortOrder;
    private String label;
    private int flags;
    private String color;

    public LabelItem() {
    }

    public LabelItem(int labelId, String label) {
        this.labelId = labelId;
        this.label = label;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLabel(String text) {
        this.label = text;
    }

    public String getLabel() {
        return TextUtils.isEmpty(label) ? "" : label;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getColor() {
        return color == null ? "" : color;
    }
}
