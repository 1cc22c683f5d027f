/*
 * Holds one selectable permission scope: a type code, name, id and selected flag. The String
 * constructor marks the catch-all names with scopeType -1 and leaves every other name at 0.
 * getScopeName shows "其他" when no name is set.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 权限分组
 */
public class ScopeOption implements Serializable {
    private int scopeType;
    private String scopeName;
    private String scopeId;
    private boolean selected;

    public ScopeOption() {
    }

    public ScopeOption(String item) {
        // Only the exact strings "全部" and "所有人" match. The literal is the receiver of equals, so a
        // null item simply keeps type 0.
        if ("全部".equals(item) || "所有人".equals(item)) {
            scopeType = -1;
        }
        this.scopeName = item;
    }

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getScopeName() {
        return TextUtils.isEmpty(scopeName) ? "其他" : scopeName;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getScopeId() {
        return scopeId;
    }

    public boolean isSelected() {
        return selected;
    }
}
