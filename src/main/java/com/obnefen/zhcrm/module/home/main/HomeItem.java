/*
 * Plain data holder that pairs an integer code with display text. HomeItemAdapter turns the code
 * into an icon and shows the text as the label.
 */
package com.obnefen.zhcrm.module.home.main;

public class HomeItem {
    private int code;
    private String text;

    public HomeItem(){

    }
    public HomeItem(int code,String text){
        this.code=code;
        this.text=text;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
