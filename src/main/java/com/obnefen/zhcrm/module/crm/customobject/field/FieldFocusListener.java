/*
 * Focus handler that hides the expression panel when the text box gains focus. The null check is
 * needed because faceContainer is only set when setupTools builds the panel.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class FieldFocusListener implements View.OnFocusChangeListener {
    final MultiLineTextField owner;

    FieldFocusListener(MultiLineTextField field) {
        this.owner = field;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (owner.faceContainer != null && owner.faceContainer.getVisibility() == View.VISIBLE) {
                owner.faceContainer.setVisibility(View.GONE);
            }
        }
    }
}
