/*
 * Opens AddTargetActivity for result under editRequestCode so the current target can be edited.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.bean.ExtraInfoBean;

class EditTargetClickListener implements View.OnClickListener {

	final TargetDetailHandler handler;

	EditTargetClickListener( TargetDetailHandler handler){
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(handler.activity, AddTargetActivity.class);
		// The bean carries startYear plus the target's range names, range ids and target values
		// under the key "targetBean". startYear and this listener are both set when
		// TargetDetailHandler handles message 2.
		ExtraInfoBean bean = new ExtraInfoBean();
		bean.setGoalYear(handler.activity.startYear);
		bean.setRangeNames(handler.activity.target.getRangeNames());
		bean.setRangeIds(handler.activity.target.getRangeIds());
		bean.setTargetValues(handler.activity.target.getTargetValues());
		intent.putExtra("targetBean", bean);
		handler.activity.startActivityForResult(intent, handler.activity.editRequestCode);
	}
}
