/*
 * Starts voice input; it is attached only when compactMode is set, the same case in which
 * speechInput is created.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class SpeechClickListener implements View.OnClickListener {
    final MultiLineTextField owner;

    SpeechClickListener(MultiLineTextField field) {
        owner = field;
    }

    @Override
    public void onClick(View v) {
        owner.speechInput.startListening();
    }
}
