/*
 * Click listener for the speech button that starts the owner's speech recognizer, which exists
 * whenever this listener is attached.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

/**
 * 语音输入事件
 */
class SpeechClickListener implements View.OnClickListener {
    final MultiInputField owner;

    SpeechClickListener(MultiInputField owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.speechRecognizer.startListening();
    }
}
