/*
 * Pair of an int id and a name, not Serializable; the no-argument constructor leaves id at 0 and
 * name null.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

public class IdName {
    private int id;
    private String name;
    public IdName() {
    }

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
