package com.obnefen.zhcrm.bean;

/**
 * Generic display item with text, ordering, count, type and links. Primitives default to 0 when
 * not set.
 */
public class ItemBean {
    private String title;
    private String summary;
    private String detail;
    private int order;
    private int count;
    private String hint;
    private String footer;

    private int type;
    /**
     * url has a setter but no getter in this class.
     */
    private String url;
    private String imageUrl;

    public ItemBean() {
    }

    /**
     * Sets only title and summary; everything else keeps its default.
     */
    public ItemBean(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setType(int t) {
        type = t;
    }

    public void setUrl(String u) {
        url = u;
    }

    public int getType() {
        return type;
    }

    public void setCount(int c) {
        count = c;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFooter() {
        return footer;
    }

    public void setOrder(int o) {
        order = o;
    }

    public void setFooter(String f) {
        footer = f;
    }

    public String getHint() {
        return hint;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getCount() {
        return count;
    }


    public void setSummary(String s) {
        summary = s;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String t) {
        title = t;
    }

    public int getOrder() {
        return order;
    }


    public void setDetail(String d) {
        detail = d;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
