/*
 * Shows a clear icon in a text field's right compound-drawable slot only while the field has focus
 * and holds text, and removes it otherwise. When the field loses focus, it also copies the
 * activity's edt_userId text into edt_phone if DateUtils.isMobile accepts it. It reads the
 * activity's fields directly, so those views must exist before any focus change.
 */
package com.obnefen.zhcrm.module.launch;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.date.DateUtils;

class ClearIconFocusListener implements View.OnFocusChangeListener {
	final Drawable clearDrawable;
	final RegisterActivity_v2 activity;

	ClearIconFocusListener(RegisterActivity_v2 activity) {
		this.activity = activity;
		clearDrawable = activity.getResources().getDrawable(
				R.drawable.btn_right_clear_selector);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String edt_userId = activity.edt_userId.getText().toString();
			if (!TextUtils.isEmpty(edt_userId) && DateUtils.isMobile(edt_userId)) {
				activity.edt_phone.setText(edt_userId);
			}
		}
		TextView et = (TextView) v;
		CharSequence input = et.getText();
		// The array is ordered left, top, right, bottom; only index 2 is ever replaced, so the
		// left, top and bottom icons stay in every case.
		Drawable[] drawables = et.getCompoundDrawables();
		if (!hasFocus) { // 失去焦点
			et.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
					drawables[1], null, drawables[3]);
		} else { // 获得焦点
			if (TextUtils.isEmpty(input)) {
				et.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
						drawables[1], null, drawables[3]);
			} else {
				et.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
						drawables[1], clearDrawable, drawables[3]);
			}
		}
	}

}
