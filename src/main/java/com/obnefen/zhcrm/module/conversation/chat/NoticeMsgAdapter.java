package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Context;

import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

/**
 * 通知消息适配器
 */
class NoticeMsgAdapter extends CommonAdapter {

	final NoticeMsgListActivity activity;

	NoticeMsgAdapter(NoticeMsgListActivity activity, Context context, int layoutId) {
		super(context, layoutId);
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder viewHolder, Object item, int position) {
		// Every item must be a NoticeMessage; binding is delegated to the activity.
		bindNoticeMessage(viewHolder, (NoticeMessage) item, position);
	}

	/**
	 * 填充通知列表项
	 */
	public void bindNoticeMessage(ViewHolder viewHolder, NoticeMessage noticeMsg, int position) {
		activity.bindItemView(viewHolder, noticeMsg, position);
	}
}
