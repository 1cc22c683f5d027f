/*
 * On click, runs a CollapseAnimation with a duration argument of 500 on the add-member panel; the
 * direction of the change is left to CollapseAnimation.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.view.View;

import com.obnefen.zhcrm.utils.animation.CollapseAnimation;

class ShowAddMemberListener implements View.OnClickListener {
	final MeetingActivity activity;

	ShowAddMemberListener(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	    CollapseAnimation ca = new CollapseAnimation(activity.linear_addMember, 500);
	    activity.linear_addMember.startAnimation(ca);
	}
}
