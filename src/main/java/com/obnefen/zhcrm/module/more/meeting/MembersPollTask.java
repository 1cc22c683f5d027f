/*
 * Runs on the Timer thread every 5 seconds and asks the server for member call states. It sends
 * the session id and the phones of every entry in meetMembers. The reply goes to
 * PollResponseCallback, which hands non-empty data to meetingHandler.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.CallRecord;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class MembersPollTask extends TimerTask {

	final MeetingActivity activity;

	MembersPollTask(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < activity.meetMembers.size(); i++) {
			CallRecord cr = activity.meetMembers.get(i);
			// Each entry is an empty prefix, a slash and the phone, so two members give "/p1,/p2"
			// once the leading comma is dropped.
			sb.append(",/" + cr.getPhoneNumber());
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			sb.deleteCharAt(0);
		}
		System.out.println(sb.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phoneSessionId", activity.sid));
		params.add(new BasicNameValuePair("phones", sb.toString()));
		NetUtils.postAsyncSilent(ApiConfig.POLL_MEMBERS_URL, params, new PollResponseCallback(this));
	}
}
