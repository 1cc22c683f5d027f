/*
 * Background page loader for NoticeMsgListActivity: it computes an offset counting back from
 * totalCount, queries notices with the current filters and posts the list to noticeHandler as
 * message 104.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.os.Message;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

import java.util.List;

class LoadNoticeMessagesTask implements Runnable {

	final NoticeMsgListActivity activity;
	final int queryType;
	final boolean loadMore;

	LoadNoticeMessagesTask(NoticeMsgListActivity activity, int queryType, boolean loadMore){
		this.activity = activity;
		this.queryType = queryType;
		this.loadMore = loadMore;
	}

	@Override
	public void run() {
		// Example: totalCount 45, pageSize 20, pageNo 3 gives -15, so pageSize shrinks to 5 and
		// the offset becomes 0, fetching the remaining 5 rows.
		activity.loadedCount = activity.totalCount - activity.pageNo * activity.pageSize;
		// 说明要加载的数量不足pageSize
		if(activity.loadedCount < 0){
			// 更改分页条数
			activity.pageSize += activity.loadedCount;
			activity.loadedCount = 0;
		}
		List<NoticeMessage> list = DBManager.getInstance().getNotices(
				queryType, activity.loadedCount, activity.pageSize, activity.readStatus, activity.noticeType);
		Message msg = activity.noticeHandler.obtainMessage(104, loadMore ? 1 : 0, 0, list);
		activity.noticeHandler.sendMessage(msg);
	}

}
