/*
 * Starts speech input through the owner's VoiceInput, which initListeners creates before attaching
 * this listener.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

class VoiceInputClickListener implements View.OnClickListener {
    final CustomFieldInput owner;
    VoiceInputClickListener(CustomFieldInput owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.voiceHelper.startListening();
    }
}
