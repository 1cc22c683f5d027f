/*
 * Passes RecordListview's refresh callbacks to the adapter: reaching the bottom loads the next
 * page with the current filterParams, and a head refresh reloads from the start.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListviewListener implements IListviewListener {

	final RecordListActivity activity;

	RecordListviewListener(RecordListActivity activity){
		this.activity = activity;
	}
	
	// 滚动至底部主动加载数据，为了不造成过度加载，及时更新状态
	@Override
	public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑动条滑动到最底部，加载更多数据
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
			// Example: 10 rows visible from index 40 of 50 triggers a load; a total of 2 items
			// never does.
			if (totalItemCount > 100) {
				// 数据较多时启用快速滚动
				activity.lv_record.setFastScrollEnabled(true);
			}
			activity.lv_record.setLoading(1);
			activity.adapter.loadPage(false, activity.filterParams);
		}
	}

	// 头部视图刷新主动获取数据
	@Override
	public void headViewUpdateContent() {
		// Message 101 turns bottom refresh off, so a head refresh turns it back on before
		// reloading.
		if (!activity.lv_record.isBottomRefresh()) {
			activity.lv_record.setBottomRefresh(true);
		}
		activity.lv_record.setFastScrollEnabled(false);
		activity.adapter.loadPage(true, activity.filterParams);
	}

}
