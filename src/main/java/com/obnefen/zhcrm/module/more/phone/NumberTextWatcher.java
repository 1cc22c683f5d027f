/*
 * Watches the recipient number field of SendMessageActivity. Non-empty text shows the confirm
 * button and hides the add-contact button, and empty text does the reverse. Typing only a
 * separator after a number confirms that number.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class NumberTextWatcher implements TextWatcher {
    final SendMessageActivity activity;
    /**
     * The field's text just before the current edit, saved in beforeTextChanged and compared in
     * onTextChanged.
     */
    String previousText = "";

    NumberTextWatcher(SendMessageActivity activity) {
        this.activity = activity;
        previousText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {
        //输入框变化后回调
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        //输入前回调
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //输入中回调
        if (!TextUtils.isEmpty(s.toString())) {
            activity.showView(activity.btn_affirm_contact);
            activity.hideView(activity.btn_add_contact);
        } else {
            activity.showView(activity.btn_add_contact);
            activity.hideView(activity.btn_affirm_contact);
        }
        // 只输入了分隔符时，确认之前的号码
        if (!previousText.equals(s.toString())) {
            // Removes spaces, newlines, commas, periods and full-width commas. For example,
            // "13800" followed by "13800," strips back to "13800", which matches, so "13800" is
            // confirmed; "138001" does not match.
            String temp1 = s.toString().replace(" ", "").toString()
                    .replace("\n", "").toString().replace(",", "").toString()
                    .replace(".", "").toString().replace("，", "");
            String temp2 = previousText;
            // The match is against the unstripped previous text, so a separator typed after text
            // that already holds one does not confirm it.
            if (temp1.equals(temp2)) {
                activity.affirmNumber(temp2);
            }
        }
    }
}
