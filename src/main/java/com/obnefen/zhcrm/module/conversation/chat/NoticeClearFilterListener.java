/*
 * Resets both notice filters and their labels, then resets paging before loadData so the reload
 * uses the cleared filters.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.view.View;

class NoticeClearFilterListener implements View.OnClickListener {

	final NoticeMsgListActivity activity;

	NoticeClearFilterListener(NoticeMsgListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.noticeType = "";
		activity.tv_notice_type.setText("类型");
		activity.readStatus = -1;
		activity.tv_read_status.setText("全部");
		activity.resetPaging();
		activity.loadData(true);
	}

}
