package com.obnefen.zhcrm.module.conversation.chat;

/**
 *  隐藏输入菜单任务
 */
class HideMenuRunnable implements Runnable {

	final KeyboardStateListener keyboardListener;

	HideMenuRunnable(KeyboardStateListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	@Override
	public void run() {
		// Hides the input menu through the owning listener's activity.
		keyboardListener.activity.hideView(keyboardListener.activity.layout_menu);
	}
}
