/*
 * Starts speech input through the activity's speechInput each time the view this listener is
 * attached to is clicked.
 */
package com.obnefen.zhcrm.module.work.main;

import android.view.View;

class AnswerClickListener implements View.OnClickListener {

    final AnswerActivity activity;

    AnswerClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.speechInput.startListening();
    }
}
