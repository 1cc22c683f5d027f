/*
 * Click listener for the owner's edit text that hides the face container when it is showing and
 * otherwise does nothing.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * 输入框点击隐藏表情盒子
 */
class FaceHideListener implements View.OnClickListener {
	final MultiInputField owner;

	FaceHideListener(MultiInputField owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.faceContainer.getVisibility() == View.VISIBLE) {
			owner.faceContainer.setVisibility(View.GONE);
		}
	}
}
