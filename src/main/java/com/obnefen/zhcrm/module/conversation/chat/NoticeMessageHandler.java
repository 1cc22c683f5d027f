/*
 * Main-thread handler for NoticeMsgListActivity: message 103 replaces msgList, and message 104
 * from LoadNoticeMessagesTask prepends a page, clearing the list first when pageNo is 1.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

import java.util.List;

class NoticeMessageHandler extends Handler {

	final NoticeMsgListActivity activity;

	NoticeMessageHandler(NoticeMsgListActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			activity.msgList = (List<NoticeMessage>) msg.obj;
			activity.msgAdapter.refreshList(activity.msgList);
			break;
		case 104:
			boolean loadMore = msg.arg1 == 1;
			List<NoticeMessage> temps = (List<NoticeMessage>) msg.obj;
			if(activity.pageNo == 1){
				activity.msgList.clear();
			}
			// Rows go in at index 0; when not loading more, setSelection(pageSize) keeps the
			// previously first item in view.
			activity.msgList.addAll(0, temps);
			if(loadMore){
				activity.refreshList();
			}else{
				activity.msgAdapter.refreshList(activity.msgList);
				activity.lv_msglist.setSelection(activity.pageSize);
			}
			break;
		}
		super.handleMessage(msg);
	}

}
