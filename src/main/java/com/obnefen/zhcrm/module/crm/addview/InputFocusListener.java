/*
 * Focus listener that hides the owner's face container when the edit text gains focus; the null
 * check covers fields built without face mode, where faceContainer is never set.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * 输入框获得焦点事件
 */
class InputFocusListener implements View.OnFocusChangeListener {
	final MultiInputField owner;

	InputFocusListener(MultiInputField owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (owner.faceContainer != null && owner.faceContainer.getVisibility() == View.VISIBLE) {
				owner.faceContainer.setVisibility(View.GONE);
			}
		}
	}
}
