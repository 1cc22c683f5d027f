package com.obnefen.zhcrm.widget.filtrate;

/**
 * 筛选菜单里选过的人员: its user id (the value sent with the filter) and its name.
 */
public class MenuContact {
    /**
     * Null until setUserId is called; nothing here checks it.
     */
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
