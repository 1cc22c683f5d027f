/*
 * Confirm handler for marking notices read. When readStatus is not 1, it marks the current type
 * read and lowers the unread count keyed 20001 by the rows changed.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;

class NoticeDialogClickListener implements DialogInterface.OnClickListener {

	final NoticeMsgListActivity.SetAllReadClickListener holder;

	NoticeDialogClickListener(NoticeMsgListActivity.SetAllReadClickListener holder){
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 非已读
		if(holder.activity.readStatus != 1){
			int rows = DBManager.getInstance().markNoticesReadByType(holder.activity.noticeType);
			if(rows > 0){
				DBManager.getInstance().decreaseUnreadCount("20001", rows);
				holder.activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
			}
			// firstId stays 0 for an empty list; otherwise the first loaded message's id goes to
			// loadData.
			int firstId = 0;
			if(holder.activity.msgList != null && holder.activity.msgList.size() > 0){
				firstId = holder.activity.msgList.get(0).getId();
			}
			holder.activity.loadData(true, firstId);
		}
	}
	
}
