package com.obnefen.zhcrm.module.conversation.chat;

import android.widget.PopupWindow;

/**
 * 弹出框消失监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final int popupType;
	final MsgListActivity activity;

	PopupDismissListener(MsgListActivity activity, int popupType) {
		this.activity = activity;
		this.popupType = popupType;
	}

	@Override
	public void onDismiss() {
		// Type 0 clears the selection on the notice-type tab; every other value clears the status
		// tab.
		if (popupType == 0) {
			activity.tv_notice_type.setSelected(false);
		}
		else {
			activity.tv_notice_status.setSelected(false);
		}
	}
}
