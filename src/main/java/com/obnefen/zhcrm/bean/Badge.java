/*
 * Holds a count; the one-argument constructor also sets kind to 1, while the no-argument one
 * leaves both at 0.
 */
package com.obnefen.zhcrm.bean;

public class Badge {
    private int kind;
    private int count;

    public Badge() {
    }

    public Badge(int count) {
        this.kind = 1;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
