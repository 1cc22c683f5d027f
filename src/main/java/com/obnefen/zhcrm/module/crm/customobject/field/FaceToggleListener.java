/*
 * Click handler for the expression button that flips the owner's panel between shown and gone.
 * Both branches hide the soft keyboard, so the keyboard closes whether the panel opens or closes.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class FaceToggleListener implements View.OnClickListener {
    final MultiLineTextField owner;

    FaceToggleListener(MultiLineTextField field) {
        owner = field;
    }

    @Override
    public void onClick(View v) {
        if (owner.faceContainer.getVisibility() == View.VISIBLE) {
            owner.faceContainer.setVisibility(View.GONE);
            owner.inputMethodManager.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
        } else {
            owner.faceContainer.setVisibility(View.VISIBLE);
            owner.inputMethodManager.hideSoftInputFromWindow(owner.editText.getWindowToken(), 0);
        }
    }
}
