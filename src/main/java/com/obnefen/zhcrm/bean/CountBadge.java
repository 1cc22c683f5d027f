/*
 * Serializable holder of one integer count, exposed through a getter; the class has no setter.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class CountBadge implements Serializable{
    private int count;

    public int getCount() {
        return this.count;
    }
}
