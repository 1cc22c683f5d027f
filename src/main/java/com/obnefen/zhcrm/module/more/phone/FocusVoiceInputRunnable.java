/*
 * Task that moves focus to the voice message field of SendMessageActivity and asks the input
 * method to show the keyboard for it.
 */
package com.obnefen.zhcrm.module.more.phone;

class FocusVoiceInputRunnable implements Runnable {
    final SendMessageActivity activity;

    FocusVoiceInputRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //让消息输入框获取焦点并且弹出键盘
        activity.edt_message_voice.requestFocus();
        // Flag 0 asks for the keyboard without the implicit or forced options.
        activity.inputMethodManager.showSoftInput(activity.edt_message_voice, 0);
    }
}
