/*
 * Watches the input of a CustomFieldInput and, after each edit, shows the repeat-search button in
 * place of the voice button under the same condition as FocusToggleListener's middle branch.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.TextUtils;
import android.view.View;

/**
 * Switches between the repeat-search and voice buttons as the name field is edited.
 */
class NameFieldWatcher implements android.text.TextWatcher {

    final CustomFieldInput form;

    NameFieldWatcher(CustomFieldInput form) {
        this.form = form;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(android.text.Editable editable) {
        // This needs non-blank trimmed text, paramName "DataName" and repeatCheckValue "5" or "4".
        // Otherwise the search button is hidden, but the voice button is not shown again.
        if (!TextUtils.isEmpty(form.editText.getText().toString().trim()) && form.paramName.equals("DataName")
                && ("5".equals(form.repeatCheckValue) || "4".equals(form.repeatCheckValue))) {
            form.searchRepeatButton.setVisibility(View.VISIBLE);

            if (form.voiceButton != null && form.voiceButton.getVisibility() == View.VISIBLE) {
                form.voiceButton.setVisibility(View.GONE);
            }
        } else {
            if (form.searchRepeatButton != null && form.searchRepeatButton.getVisibility() == View.VISIBLE) {
                form.searchRepeatButton.setVisibility(View.GONE);
            }
        }
    }
}
