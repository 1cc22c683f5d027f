package com.obnefen.zhcrm.module.conversation.chat;

import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

/**
 * 软键盘状态监听器
 */
class KeyboardStateListener implements KeyboardLinearLayout.onKybdsChangeListener {
	/**
	 * 软键盘是否隐藏
	 */
	private boolean keyboardHidden;

	final MsgListActivity activity;

	KeyboardStateListener(MsgListActivity activity) {
		this.activity = activity;
		keyboardHidden = true;
	}

	@Override
	public void onKeyBoardStateChange(int state) {
		// Only state -3 (shown) and state -2 (hidden) are handled; all other states are ignored.
		switch (state) {
			case KeyboardLinearLayout.KEYBOARD_STATE_SHOW:
				// 软键盘弹出时，隐藏对应的功能布局或表情
				if (keyboardHidden) {
					activity.isKeyboardShown = true;
					keyboardHidden = false;
					if (activity.isVisible(activity.layout_menu.getVisibility())) {
						// Hiding is posted to the handler rather than done inline during the
						// layout callback.
						activity.msgHandler.post(new HideMenuRunnable(this));
					}
					if (!activity.faceFragment.isHidden()) {
						activity.hideFaceFragment();
					}
				}
				break;
			case KeyboardLinearLayout.KEYBOARD_STATE_HIDE:
				activity.isKeyboardShown = false;
				keyboardHidden = true;
				break;
		}
	}
}
