package com.obnefen.zhcrm.module.conversation.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * 列表滑动监听
 */
class MsgTouchListener implements View.OnTouchListener {

	final MsgListActivity activity;

	MsgTouchListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.isVisible(activity.layout_menu.getVisibility())) {
			activity.hideView(activity.layout_menu);
		}
		if (!activity.faceFragment.isHidden()) {
			activity.hideFaceFragment();
		}
		if (activity.isKeyboardShown) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.edt_message.getWindowToken(), 0);
		}
		// Returns false so that the list still receives the touch for scrolling and clicks.
		return false;
	}
}
