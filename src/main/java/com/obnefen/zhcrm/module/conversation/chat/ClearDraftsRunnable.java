package com.obnefen.zhcrm.module.conversation.chat;

import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.Set;
import java.util.TreeSet;

/**
 * 依次处理缓存中的图片
 */
class ClearDraftsRunnable implements Runnable {

	final MsgListActivity activity;

	ClearDraftsRunnable(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A sorted copy of the keys gives a fixed order and protects the loop if sending changes
		// the cache.
		Set<String> keys = new TreeSet<>(BitmapUtils.cache.keySet());
		for (String key : keys) {
			activity.sendPhotoMessage(key, false);
		}
	}
}
