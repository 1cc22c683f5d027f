/*
 * Click handler for the text box that hides the owner's expression panel if it is showing; it is
 * attached only where setupTools has created that panel.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class FaceHideListener implements View.OnClickListener {
    final MultiLineTextField owner;

    FaceHideListener(MultiLineTextField field) {
        owner = field;
    }

    @Override
    public void onClick(View v) {
        if (owner.faceContainer.getVisibility() == View.VISIBLE) {
            owner.faceContainer.setVisibility(View.GONE);
        }
    }
}
