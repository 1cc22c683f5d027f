/*
 * Handles a successful start request from InitMeetingActivity. It reads the session id from the
 * JSON reply and opens MeetingActivity with the title, sid, host and the starting screen's member
 * list, then closes the starting screen. A reply without sid only prints the stack trace and stays
 * on the current screen.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.Intent;

import com.obnefen.zhcrm.bean.CallRecord;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONException;

class MeetingStartCallback extends NetListener {
	final InitMeetingActivity activity;
	final String title;
	final CallRecord host;

	MeetingStartCallback(InitMeetingActivity activity, String title, CallRecord host) {
		this.activity = activity;
		this.title = title;
		this.host = host;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			String sid = response.json.getString("sid");
			Intent intent = new Intent(activity, MeetingActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("sid", sid);
			intent.putExtra("host", host);
			intent.putExtra("meetMembers", activity.meetMembers);
			activity.startActivity(intent);
			activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
