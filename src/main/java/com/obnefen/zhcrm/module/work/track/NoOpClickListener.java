/*
 * A click listener that ignores every click; it keeps a reference to OutSideSignActivity but never
 * uses it.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    NoOpClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }

}
