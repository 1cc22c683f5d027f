/*
 * Text watcher for the multi-line input that refreshes the counter and saves the draft.
 * afterTextChanged writes the whole text to UserPreferences on every change when cacheKey is not
 * empty.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class TextCounterWatcher implements TextWatcher {
    final MultiLineTextField owner;
    final TextView counterView;

    TextCounterWatcher(MultiLineTextField field, TextView textView) {
        this.owner = field;
        counterView = textView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(owner.cacheKey)) {
            UserPreferences.saveValue(owner.cacheKey, owner.editText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before,
                              int count) {
        // Counts trimmed text against maxLength, so "ab  " with a maxLength of 200 shows "2/200".
        int number = owner.editText.getText().toString().trim().length();
        counterView.setText(number + "/" + owner.maxLength);
    }
}
