/*
 * Removes the member at a fixed position from InitMeetingActivity's adapter list and refreshes it;
 * the position is captured when the listener is created.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.view.View;

/**
 * 移除成员按钮监听
 */
class MemberRemoveListener implements View.OnClickListener {
	final InitMeetingActivity.MemberAdapter adapter;
	final int position;

	MemberRemoveListener(InitMeetingActivity.MemberAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.members.remove(position);
		adapter.notifyDataSetChanged();
	}
}
