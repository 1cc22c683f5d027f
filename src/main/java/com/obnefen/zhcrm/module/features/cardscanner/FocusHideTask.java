/*
 * Hides the focus indicator; AutoFocusListener posts it with a delay after each autofocus result.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.view.View;

class FocusHideTask implements Runnable {
    final AutoFocusListener listener;

    FocusHideTask(AutoFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.iv_focuse.setVisibility(View.GONE);
    }
}
