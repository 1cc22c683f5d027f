package com.obnefen.zhcrm.widget.filtrate;

/**
 * 筛选/排序条件: the id the list request sends, the name shown in the menu and the number of
 * records the server counted for it (0 when it sent none).
 */
public class Terms {
    private String id;
    private String name;
    /**
     * Stays 0 with the two-argument constructor. There are no setters, so all three fields are
     * fixed once the object is built.
     */
    private int count;

    public Terms(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Terms(String id, String name, int count) {
        this(id, name);
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
