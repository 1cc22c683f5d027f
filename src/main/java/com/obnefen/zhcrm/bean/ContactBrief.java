/*
 * Holds a short contact summary: nickname, address, mobile, a sex code and a note. sex starts at 0
 * and note at "". getAddress and getMobile turn null into "", while getNickname returns the field
 * as is and may give null.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class ContactBrief implements Serializable {
    private String nickname;
    private String address;
    private String mobile;
    private int sex = 0;
    private String note = "";

    public String getNote() {
        return note;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

}
