/*
 * Serializable holder for one String, set through setValue.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class SimpleStringBean implements Serializable {

    public void setValue(String value){
        this.value = value;
    }
    private String value;

}
