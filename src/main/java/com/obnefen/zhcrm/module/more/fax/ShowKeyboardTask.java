/*
 * Runs three steps against the fax activity's views in order: it scrolls the contact scroll view,
 * focuses the number field, then forces the soft keyboard open on that field.
 */
package com.obnefen.zhcrm.module.more.fax;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	final SendFaxActivity activity;

	ShowKeyboardTask(final SendFaxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.svContact.scrollTo(0, activity.svContact.getMaxScrollAmount());
		activity.edtNumber.requestFocus();
		activity.inputMethodManager.showSoftInput(activity.edtNumber, InputMethodManager.SHOW_FORCED);
	}
}
