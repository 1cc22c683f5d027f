package com.obnefen.zhcrm.module.conversation.chat;

/**
 * 显示软键盘任务
 */
class ShowKeyboardRunnable implements Runnable {

	final MsgListActivity activity;

	ShowKeyboardRunnable(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Focus is requested first, because showSoftInput targets the focused view.
		activity.edt_message.requestFocus();
		activity.inputMethodManager.showSoftInput(activity.edt_message, 0);
	}
}
