/*
 * Watches keyboard state codes from KeyboardLinearLayout and hides the activity's face fragment
 * when the keyboard closes, if that fragment is showing.
 */
package com.obnefen.zhcrm.module.work.main;

import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

class AnswerKeyboardListener implements KeyboardLinearLayout.onKybdsChangeListener {
    final AnswerActivity activity;
    /**
     * Starts as true so the first close event (-3) is acted on, and is set back to true by each
     * -2.
     */
    private boolean keyboardOpen;

    AnswerKeyboardListener(AnswerActivity activity) {
        this.keyboardOpen = true;
        this.activity = activity;
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -2:
                keyboardOpen = true;
                break;
            case -3:
                // Repeated -3 events with no -2 between them do nothing after the first.
                if (keyboardOpen) {
                    keyboardOpen = false;
                    if (!activity.faceFragment.isHidden()) {
                        activity.hideFaceFragment();
                    }
                }
                break;
        }
    }
}
