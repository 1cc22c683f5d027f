/*
 * Handles the server reply to a member operation sent by MeetingActivity.postMembers (add, call
 * again or hang up). A result of 1 posts an UpdateMembersTask to the activity's handler, so the
 * list and the row buttons change on the UI thread. Every other outcome sends message 10, which
 * hides the progress bar and shows the member count again; this covers a network exception, a
 * non-1 result and unparsable JSON. A result of -1 also calls CallUtils.release().
 */
package com.obnefen.zhcrm.module.more.meeting;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AddMemberCallback extends NetListener {

	final MeetingActivity activity;
	final int type;
	/**
	 * Members sent in the request, raw-typed; UpdateMembersTask appends them to meetMembers when
	 * type is 1.
	 */
	final ArrayList             list;
	/**
	 * Row whose end and recall buttons UpdateMembersTask toggles for types 2 and 3; null when
	 * members are being added.
	 */
	final MeetingActivity.MemberAdapter.ViewHolder holder;

	AddMemberCallback(MeetingActivity activity, int type, ArrayList list, MeetingActivity.MemberAdapter.ViewHolder holder) {
		this.activity = activity;
		this.type = type;
		this.list = list;
		this.holder = holder;
	}
	
	@Override
	public void netException(Throwable t, String strMsg) {
		CommonUtils.showInfoMsg("添加失败,请稍后再试.");
		activity.meetingHandler.sendEmptyMessage(10);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			// postMembers sets parseJson to false on the request, so the body text is parsed here
			// instead of being read from response.json.
			JSONObject json = new JSONObject(response.text);
			System.out.println(json);
			switch (json.getInt("result")) {
				case 1 :
					activity.meetingHandler.post(new UpdateMembersTask(this));
					break;
				case 0 :
					// Throws if msg is missing; the catch below then restores the count.
					String msg = (String) json.get("msg") + ",请稍后再试";
					activity.meetingHandler.sendEmptyMessage(10);
					CommonUtils.showInfoMsg(msg);
					break;
				case -1 :
					activity.meetingHandler.sendEmptyMessage(10);
					CallUtils.release();
					break;
				default :
					activity.meetingHandler.sendEmptyMessage(10);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showInfoMsg("添加失败,请稍后再试.");
			activity.meetingHandler.sendEmptyMessage(10);
		}
	}
}
