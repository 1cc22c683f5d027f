/*
 * Closes the update dialog fragment whenever the view it is attached to is clicked.
 */
package com.obnefen.update.lib;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final UpdateDialogFragment fragment;

	DismissClickListener(UpdateDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}

}
