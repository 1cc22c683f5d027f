/*
 * Parses the network reply's JSON into activity.target with GoalUtils.parseGoal and then acts on
 * requestType.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.GoalUtils;

class TargetDetailCallback extends NetListener {

	final TargetDetailActivity activity;
	final int requestType;

	TargetDetailCallback(TargetDetailActivity activity, int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void netSuccess(NetResponse response) {
		activity.target = GoalUtils.parseGoal(response.json);
		// A value of 1 inflates the target layout at once. A value of 2 posts empty message 2 to
		// handler8 so the header is filled as well. Any other value only stores the target.
		switch (requestType) {
		case 1:
			activity.initViews(R.layout.include_item_look_target);
			break;
		case 2:
			// 增加编辑下属目标标题
			activity.handler8.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}
}
