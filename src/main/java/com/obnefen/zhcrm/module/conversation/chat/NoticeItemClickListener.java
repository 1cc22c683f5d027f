/*
 * Item click handler for the notice list: it opens the detail, marks the notice read in memory and
 * the database, and when rows change lowers the unread count keyed 20001 and broadcasts a refresh.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {

	final NoticeMsgListActivity activity;

	NoticeItemClickListener(NoticeMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of msgList indexes.
		NoticeMessage noticeMessage = activity.msgList.get(position - 1);
		noticeMessage.setReadStatus(1);
		// 跳转到详情
		activity.openMsgDetail(noticeMessage);
		// 更改未读条数
		int rows = DBManager.getInstance().markNoticesRead(noticeMessage.getMsgId(), null, null);
		if(rows > 0){
			// 视图刷新
			DBManager.getInstance().decreaseUnreadCount("20001", rows);
			activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
			// When readStatus is 0 the list is reloaded through loadNewer instead of only being
			// redrawn.
			if(activity.readStatus == 0){
				activity.loadNewer();
				return;
			}
		}
		activity.msgAdapter.notifyDataSetChanged();
	}

}
