/*
 * Shows one helper button of a CustomFieldInput while its input has focus and hides it when focus
 * is lost. The button is chosen by priority: the address button when the field has a location,
 * then the repeat-search button for non-blank DataName text with repeatCheckValue "4" or "5", then
 * the voice button.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.text.TextUtils;
import android.view.View;

/**
 * Shows the matching action button of a {@link CustomFieldInput} while its input has focus.
 */
class FocusToggleListener implements android.view.View.OnFocusChangeListener {

    final CustomFieldInput form;

    FocusToggleListener(CustomFieldInput form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        View buttonToToggleVisibility = null;

        if (form.hasLocation) {
            buttonToToggleVisibility = form.selectAddressButton;
        } else if (!TextUtils.isEmpty(form.editText.getText().toString().trim())
                && form.paramName.equals("DataName")
                && ("5".equals(form.repeatCheckValue) || "4".equals(form.repeatCheckValue))) {
            buttonToToggleVisibility = form.searchRepeatButton;
        } else {
            buttonToToggleVisibility = form.voiceButton;
        }

        if (buttonToToggleVisibility != null) {
            if (hasFocus) {
                buttonToToggleVisibility.setVisibility(View.VISIBLE);
            } else {
                buttonToToggleVisibility.setVisibility(View.GONE);
                // On blur the repeat-search button is hidden as well, because NameFieldWatcher may
                // have shown it while the voice button was the chosen one.
                if (form.searchRepeatButton != null && form.searchRepeatButton.getVisibility() == View.VISIBLE) {
                    form.searchRepeatButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
