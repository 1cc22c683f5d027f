package com.obnefen.zhcrm.module.conversation.chat;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

/**
 * 消息数据处理器
 */
@SuppressWarnings("unchecked")
class MsgHandler extends Handler {

	final MsgListActivity activity;

	MsgHandler(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		List<ChatMessage> tempList = null;
		switch (msg.what) {
			// Runs on the handler's thread, which is where the background runnables post their
			// results.
			case MsgListActivity.SEND_SUCCESS:
				activity.refreshAdapter();
				break;
			case MsgListActivity.SEND_FAILURE:
				CommonUtils.showInfoMsg("发送图片失败!");
				break;
			case 103:
				// 加载列表中最新消息
				tempList = (List<ChatMessage>) msg.obj;
				// Case 103 replaces the whole list, while 104 below prepends an older page.
				activity.messages = tempList;
				if ("20001".equals(activity.chatId)) {
					activity.msgAdapter.updateMessages(activity.messages);
				}
				else {
					activity.refreshAdapter();
				}
				break;
			case 104:
				boolean isLoadAll = msg.arg1 == 1;
				tempList = (List<ChatMessage>) msg.obj;

				// Older messages are inserted at the head of the list.
				activity.messages.addAll(0, tempList);
				if (isLoadAll) {
					activity.refreshAdapter();
				}
				else {
					activity.msgAdapter.updateMessages(activity.messages);
					// Keeps the user's place by selecting the row that was at the top before the
					// page was added.
					activity.lv_msglist.setSelection(activity.pageSize);
				}
				break;
		}

		super.handleMessage(msg);
	}
}
