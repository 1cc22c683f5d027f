package com.obnefen.zhcrm.module.conversation.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息事件接收器
 */
class NoticeReceiver extends BroadcastReceiver {

	final NoticeMsgListActivity activity;

	NoticeReceiver(NoticeMsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Every other action is ignored; an intent is assumed to be present.
		if ("com.obnefen.zhcrm.sync_notice_msg_result".equals(intent.getAction())) {
			// 消息同步返回
			activity.loadNewer();
		}
	}
}
