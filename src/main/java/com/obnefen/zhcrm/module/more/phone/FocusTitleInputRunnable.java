/*
 * Task that moves focus to the meeting title field of SendMessageActivity and asks the input
 * method to show the keyboard for it.
 */
package com.obnefen.zhcrm.module.more.phone;

class FocusTitleInputRunnable implements Runnable {
    final SendMessageActivity activity;

    FocusTitleInputRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //显示标题输入框并且弹出键盘
        activity.edt_title_meeting.requestFocus();
        // showSoftInput acts on the focused view, which is why requestFocus runs first.
        activity.inputMethodManager.showSoftInput(activity.edt_title_meeting, 0);
    }
}
