/*
 * Scrolls the activity's horizontal view when message 0 arrives; all other messages are ignored.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.utils.CallUtils;

class ScrollHandler extends Handler {
	final CurrentStepActivity activity;

	ScrollHandler(CurrentStepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// Integer division: with redialCount 10 and arg1 2, s is 3 and the scroll target is x
			// = 6.
			int s = CallUtils.redialCount / 3;
			activity.hor_scroll.smoothScrollTo(s * msg.arg1, 0);
		}
	}
}
