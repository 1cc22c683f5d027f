/*
 * Holds one choice inside a FiliterMenu: its display name, the value sent as a request parameter,
 * the selected flag, and extras for date ranges, colour, parent links and entries that open a
 * separate selection screen. It is a plain Serializable bean; the constructors fill the common
 * fields and the rest is set through setters.
 */
package com.obnefen.zhcrm.widget.filtrate;

import java.io.Serializable;

public class FilterSubBean implements Serializable {
    /**
     * 子标题的名字
     */
    private String name;
    /**
     * 子标题的id
     */
    private String id;
    /**
     * 是否是选中的item
     */
    private boolean isSelect;

    /**
     * Starts as an empty string rather than null.
     */
    private String color = "";

    /**
     * 选中的子元素的值，用来做接口的参数
     */
    private String value;
    /**
     * 子标题中是否是要跳转到选择其他页面的
     */
    private int choosetype;
    /**
     * 选中其他元素的名字
     */
    private String otherLabName;

    /**
     * 日期类型
     */
    private int dateType;

    public int getDateType() {
        return dateType;
    }


    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    /*** 开始时间*/
    private String beginTime;

    /***结束时间*/
    private String endTime;

    /**
     * Separate from id: this int starts at -1, and the constructors' pid argument goes into id,
     * not here.
     */
    private int pid = -1;

    /**
     * Starts as an empty string rather than null.
     */
    private String parentId="";

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * 滑动选择选中对应的布局(选择时间)
     */
    private int layoutId;

    /**
     * 链接到客户 菜单关键字
     */
    private String subLinkId;
    /**
     * 关联菜单名
     */
    private String linkName;


    /**
     * Used by the parser for the select entry; every field keeps its default, so isSelect is false
     * and choosetype and dateType are 0 until set.
     */
    public FilterSubBean() {
    }

    /**
     * The first argument is stored in id, not in the int pid field; the parser passes "0" for
     * every item.
     */
    public FilterSubBean(String pid, String name, String value, boolean isSelect, String subLinkId) {
        this.id = pid;
        this.name = name;
        this.value = value;
        this.isSelect = isSelect;
        this.subLinkId = subLinkId;
    }

    /**
     * Same as the five-argument form plus dateType; the parser uses it for server options, where a
     * missing dateType becomes 0.
     */
    public FilterSubBean(String pid, String name, String value, boolean isSelect, String subLinkId, int dateType) {
        this.id = pid;
        this.name = name;
        this.value = value;
        this.isSelect = isSelect;
        this.subLinkId = subLinkId;
        this.dateType = dateType;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getChoosetype() {
        return choosetype;
    }

    public void setChoosetype(int choosetype) {
        this.choosetype = choosetype;
    }

    public String getOtherLabName() {
        return otherLabName;
    }

    public void setOtherLabName(String otherLabName) {
        this.otherLabName = otherLabName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSubLinkId(String subLinkId) { this.subLinkId = subLinkId; }

    public String getSubLinkId() {
        return subLinkId;
    }

    public void setLinkName(String name){
        this.linkName = name;
    }

    public String getLinkName() {
        return linkName;
    }
}
