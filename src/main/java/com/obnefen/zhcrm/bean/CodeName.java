/*
 * Pairs an integer code with a display name, both plain fields with getters and setters.
 */
package com.obnefen.zhcrm.bean;

public class CodeName {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
