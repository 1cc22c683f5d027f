/*
 * Once the server accepts the end-meeting request, broadcasts a selChangeCount intent and sends
 * message 12, so MeetingHandler cancels polling and closes the screen.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class EndMeetCallback extends NetListener {

	final MeetingActivity activity;

	EndMeetCallback(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		activity.sendBroadcast(new Intent("com.obnefen.zhcrm.selChangeCount"));
		activity.meetingHandler.sendEmptyMessage(12);
	}
}
