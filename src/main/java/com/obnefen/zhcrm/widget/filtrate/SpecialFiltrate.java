/*
 * Holds the settings for one special filter entry: display strings, three integer indexes, a
 * cancel flag and two callbacks. Every member is a plain getter and setter pair with no checks, so
 * nulls and any int values are stored as given. Neither listener is invoked here; the object only
 * carries them for whatever code reads them back.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.view.View;

public class SpecialFiltrate {
    private static final long serialVersionUID = 1L;
    private String title;
    private String subTitle;
    private String flg;
    private String type;
    private String unit;
    private int minIndex;
    private int maxIndex;
    private int menuIndex;
    /**
     * Starts false, so an entry counts as not cancelled until setIsCancel(true) is called.
     */
    private boolean isCancel = false;
    /**
     * Null until set; the class only stores it for callers to fetch.
     */
    private View.OnClickListener onClickListener;
    private ReturnClickListener returnListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFlg() {
        return flg;
    }

    public void setFlg(String flg) {
        this.flg = flg;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public boolean isCancel(){
        return isCancel;
    }

    public void setIsCancel(boolean isCancel){
        this.isCancel = isCancel;
    }

    public void setReturnListener(ReturnClickListener returnListener){
        this.returnListener = returnListener;
    }
    public ReturnClickListener getReturnListener(){
        return returnListener;
    }

    /**
     * Callback with no arguments or result for a return action; the class stores one instance and
     * never calls onReturn itself.
     */
    public interface ReturnClickListener{
        void onReturn();
    }
}
