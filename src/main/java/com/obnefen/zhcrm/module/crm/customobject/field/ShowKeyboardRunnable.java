package com.obnefen.zhcrm.module.crm.customobject.field;

/**
 * Focuses the input of a {@link CustomFieldInput} and shows the soft keyboard.
 */
class ShowKeyboardRunnable implements Runnable {

    final CustomFieldInput form;

    ShowKeyboardRunnable(CustomFieldInput form) {
        this.form = form;
    }

    @Override
    public void run() {
        // Focus must come first; the input method shows the keyboard only for the focused view.
        form.editText.requestFocus();
        form.inputMethodManager.showSoftInput(form.editText, 0);
    }
}
