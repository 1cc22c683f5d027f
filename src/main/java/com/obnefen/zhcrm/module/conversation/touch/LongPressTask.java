/*
 * Runs once the long-press timeout passes: flags its owner so the following up skips span
 * handling, then long-clicks the pressed view's parent.
 */
package com.obnefen.zhcrm.module.conversation.touch;

import android.view.View;

class LongPressTask implements Runnable {
    final ClickSpanMovement owner;
    LongPressTask(ClickSpanMovement owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.longPressTriggered = true;

        View p  = (View) owner.pressedView.getParent();
        p.performLongClick();
    }
}
