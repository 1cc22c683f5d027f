/*
 * Keyboard-layout listener that hides the owner's face container on state -3, but only on the
 * first -3 since construction or since the last -2.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

class KeyboardStateListener implements KeyboardLinearLayout.onKybdsChangeListener {
	final MultiInputField owner;
	private boolean keyboardOpen;

	KeyboardStateListener(MultiInputField owner) {
		this.owner = owner;
		// Starts true so the very first -3 already hides the panel.
		keyboardOpen = true;
	}

	@Override
	public void onKeyBoardStateChange(int state) {
		switch (state) {
		case -3:
			if (keyboardOpen) {
				keyboardOpen = false;
				if (owner.faceContainer.getVisibility() == View.VISIBLE) {
					owner.faceContainer.setVisibility(View.GONE);
				}
			}
			break;

		case -2:
			keyboardOpen = true;
			break;

		default:
			break;
		}

	}
}
