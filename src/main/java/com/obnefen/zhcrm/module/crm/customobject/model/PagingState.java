/*
 * Mutable paging settings: an enabled flag, a page index and a page size, defaulting to false, 0
 * and 0. The setters store any int as given, including zero or negative values.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

public class PagingState {
    private boolean enabled;
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
