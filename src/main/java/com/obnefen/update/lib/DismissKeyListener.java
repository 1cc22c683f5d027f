/*
 * Consumes the back key on the update dialog so back cannot close it, while every other key falls
 * through to default handling.
 */
package com.obnefen.update.lib;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener {
	
	final UpdateDialogFragment fragment;

	DismissKeyListener(UpdateDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} 
		return false;
	}

}
