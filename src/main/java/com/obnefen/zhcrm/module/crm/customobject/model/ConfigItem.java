/*
 * Serializable bean for a configured entry: id, sort order, title, subtitle, color and icon URL,
 * each with a plain getter and setter and no validation.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;

public class ConfigItem implements Serializable {
    private String id;
    /**
     * The sort order is only stored; this class does not compare or order items by it.
     */
    private int sortOrder;

    public String getId() {
        return id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private String title;
    private String subtitle;
    /**
     * Color is kept as text, and nothing here parses or checks its format.
     */
    private String color;
    private String iconUrl;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }


}
