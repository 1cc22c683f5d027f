/*
 * When the recipient number field of SendMessageActivity loses focus, its text is confirmed
 * through affirmNumber. Gaining focus, other views and empty text do nothing.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.text.TextUtils;
import android.view.View;

class NumberFocusChangeListener implements View.OnFocusChangeListener {
    final SendMessageActivity activity;

    NumberFocusChangeListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == activity.edtNumber && hasFocus == false) {
            // Not trimmed, so a field holding only spaces still counts as non-empty and is
            // confirmed.
            String strNumber = activity.edtNumber.getText().toString();
            if (!TextUtils.isEmpty(strNumber)) {
                activity.affirmNumber(strNumber);
            }
        }
    }
}
