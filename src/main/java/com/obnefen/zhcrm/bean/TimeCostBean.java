/*
 * Holds a name, label, count, hint, type and two values kept as text. It formats seconds and
 * amount for display by appending a unit character.
 */
package com.obnefen.zhcrm.bean;

public class TimeCostBean {
    private String name;
    private String label;
    private int count;
    private String seconds;
    private String amount;
    private String hint;
    private int type;

    public TimeCostBean() {
    }

    public TimeCostBean(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        // Returns "" rather than null for a name never set, as with the no-argument constructor.
        return null == name ? "" : name;
    }

    public void setType(int t) {
        type = t;
    }

    public void setSeconds(String s) {
        seconds = s;
    }

    public int getCount() {
        return count;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public String getSeconds() {
        // Appends 秒 to the stored text, so "45" gives "45秒"; a seconds value never set gives
        // "null秒".
        return seconds + "秒";
    }


    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getHint() {
        return hint;
    }

    public int getType() {
        return type;
    }


    public boolean isTypeThree() {
        // True exactly when type is 3; type starts at 0, so a fresh bean gives false.
        return this.type == 3;
    }

    public String getAmountText() {
        // Works like getSeconds but with 元: "12.5" gives "12.5元", and an unset amount gives
        // "null元".
        return this.amount + "元";
    }
}
