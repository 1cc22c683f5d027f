/*
 * Runs on the UI thread after the server accepts a member operation, branching on the callback's
 * type. Type 1 appends the sent members to meetMembers and rebinds the adapter. Type 2 shows the
 * row's end button and hides recall, and type 3 does the reverse. In every case the count is
 * refreshed afterward, which also hides the progress bar.
 */
package com.obnefen.zhcrm.module.more.meeting;

import com.obnefen.zhcrm.bean.CallRecord;

class UpdateMembersTask implements Runnable {

	final AddMemberCallback callback;

	UpdateMembersTask(AddMemberCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.type == 1) {
			for (int i = 0; i < callback.list.size(); i++) {
				CallRecord m = (CallRecord) callback.list.get(i);
				callback.activity.meetMembers.add(m);
				callback.activity.adapter.setMembers(callback.activity.meetMembers);
			}
		} else if (callback.type == 2) {
			callback.activity.showView(callback.holder.endButton);
			callback.activity.hideView(callback.holder.recallButton);
		} else if (callback.type == 3) {
			callback.activity.hideView(callback.holder.endButton);
			callback.activity.showView(callback.holder.recallButton);
		}
		callback.activity.updateMeetCount(callback.activity.meetMembers.size());
	}
}
