/*
 * Callbacks for refreshing header content and for bottom updates driven by list scroll positions.
 */
package com.obnefen.zhcrm.widget.listview;

import android.widget.AbsListView;

/**
* 刷新接口
 */
public interface IListviewListener {
    /**
     * 更新头部视图
     */
	public void headViewUpdateContent();

    public void bottomViewUpdateContent(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
