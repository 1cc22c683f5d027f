/*
 * Applies work on the UI thread for MeetingActivity. Message 0 carries polled call states, which
 * are written into the shared meetMembers before the adapter is rebound. Message 10 restores the
 * member count after a request, and message 12 stops polling and closes the screen with a
 * transition.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.CallRecord;

class MeetingHandler extends Handler {

	final MeetingActivity activity;

	MeetingHandler(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0 :
				// obj holds phone-state pairs joined by commas, e.g. "p1-ANSWERED,p2-FAILED".
				String[] members = ((String) msg.obj).split(",");
				for (String member : members) {
					String[] pair = member.split("-");
					String phoneNumber = pair[0];
					String callState = pair[1];
					// When the host's line is DISCONNECTED or FAILED, the meeting is ended and the
					// remaining pairs and the rebind are skipped.
					if (activity.host != null && phoneNumber.equals(activity.host.getPhoneNumber()) && ("DISCONNECTED".equals(callState) || "FAILED".equals(callState))) {
						activity.endMeet(null);
						return;
					}
					for (CallRecord cr : activity.meetMembers) {
						if (cr.getPhoneNumber().equals(phoneNumber)) {
							cr.setCallState(callState);
							break;
						}
					}
				}
				activity.adapter.setMembers(activity.meetMembers);
				break;
			case 10 :
				activity.updateMeetCount(activity.meetMembers.size());
				break;
			case 12 :
				activity.timer.cancel();
				activity.finish();
				activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
				break;
		}
		super.handleMessage(msg);
	}
}
