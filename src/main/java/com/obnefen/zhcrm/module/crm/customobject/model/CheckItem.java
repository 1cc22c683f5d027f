/*
 * Serializable item with a position index, a label and a checked flag. Only checked has a setter
 * in this class, so index and label otherwise stay 0 and null.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;

public class CheckItem implements Serializable {
    private int index;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setChecked(boolean mChecked) {
        this.checked = mChecked;
    }

    private boolean checked;

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }
}
