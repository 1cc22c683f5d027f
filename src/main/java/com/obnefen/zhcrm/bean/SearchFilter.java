/*
 * Holds search criteria: a filter mode, keyword, sort index and tag. mode is null and sortIndex 0
 * until set. tag can be written but has no getter in this class.
 */
package com.obnefen.zhcrm.bean;

public class SearchFilter {
    /**
     * The two modes a filter can take; a new filter has neither until setMode runs.
     */
    public enum FilterMode {
        State,
        Dynamic
    }

    private FilterMode mode;
    private String keyword;
    private int sortIndex;
    private String tag;

    public FilterMode getMode() {
        return mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMode(FilterMode mode) {
        this.mode = mode;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKeyword() {
        return keyword;
    }
}
