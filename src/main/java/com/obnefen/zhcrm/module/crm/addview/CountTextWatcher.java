/*
 * Keeps a MultiInputField's character counter and saved draft in step with its text, reading the
 * owner's editText, maxEms and draftKey fields on every change.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 字数计数
 */
class CountTextWatcher implements TextWatcher {
	final MultiInputField owner;
	final TextView countView;

	CountTextWatcher(MultiInputField owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the owner's text rather than s and trims it, so outer spaces are not counted: "
		// ab " shows 2/maxEms.
		String text = owner.editText.getText().toString().trim();
		countView.setText(text.length() + "/" + owner.maxEms);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The draft keeps the untrimmed text, and with no draft key nothing is saved.
		if (!TextUtils.isEmpty(owner.draftKey)) {
			UserPreferences.saveValue(owner.draftKey, owner.editText.getText().toString());
		}
	}
}
