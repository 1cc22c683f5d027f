package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class InDynamicBackClickListener implements View.OnClickListener {
	final InDynamicActivity activity;

	InDynamicBackClickListener(InDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The title bar's "保存" button posts the entry.
		activity.submitDynamic();
	}
}
