/*
 * Receives the poll reply started by MembersPollTask and forwards a non-empty data string as
 * message 0 to the activity's handler, which splits it into phone-state pairs. A reply without a
 * data field is only logged.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.os.Message;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONException;

class PollResponseCallback extends NetListener {

	final MembersPollTask task;

	PollResponseCallback(MembersPollTask task) {
		this.task = task;
	}

	@Override
	public void netSuccess(NetResponse response) {
		// Empty data sends nothing; state changes reach the UI thread through meetingHandler.
		try {
			String data = response.json.getString("data");
			if (!TextUtils.isEmpty(data)) {
				Message msg = new Message();
				msg.obj = data;
				msg.what = 0;
				task.activity.meetingHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
