/*
 * Click listener for the face button that flips the owner's face container between shown and gone,
 * closing the soft keyboard of the edit text's window in both cases.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * 表情量点击事件
 */
class FaceToggleListener implements View.OnClickListener {
	final MultiInputField owner;

	FaceToggleListener(MultiInputField owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.faceContainer.getVisibility() == View.VISIBLE) {
			owner.faceContainer.setVisibility(View.GONE);
			owner.inputMethodManager.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
		} else {
			owner.faceContainer.setVisibility(View.VISIBLE);
			owner.inputMethodManager.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
		}
	}
}
