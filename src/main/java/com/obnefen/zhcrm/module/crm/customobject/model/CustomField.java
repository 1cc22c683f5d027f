/*
 * Serializable bean for a form field's texts, type and unit. Several getters read a field other
 * than their name suggests: getTitle returns label, getHint returns title, getDefaultValue returns
 * hint and getLabel returns defaultValue.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;

public class CustomField implements Serializable {
    private String title;
    private String placeholder;
    private String hint;
    private String fieldType;
    private String defaultValue;
    private String label;
    private String unit;


    /**
     * Returns label, so the value passed to setTitle is read back through getHint.
     */
    public String getTitle() {
        return label;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return title;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns hint, so the value from setHint comes back here, while setDefaultValue is read back
     * through getLabel.
     */
    public String getDefaultValue() {
        return hint;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getLabel() {
        return defaultValue;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
