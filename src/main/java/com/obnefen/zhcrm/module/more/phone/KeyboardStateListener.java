/*
 * Tracks keyboard changes reported by KeyboardLinearLayout for SendMessageActivity. State -3 sets
 * the activity's needSoftInputReset and toggles keyboardShown, state -2 clears needSoftInputReset,
 * and every other state is ignored.
 */
package com.obnefen.zhcrm.module.more.phone;

import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

class KeyboardStateListener implements KeyboardLinearLayout.onKybdsChangeListener {
    final SendMessageActivity activity;
    /**
     * Toggled on each -3 report rather than set; -2 does not change it.
     */
    boolean keyboardShown = false;

    KeyboardStateListener(SendMessageActivity activity) {
        this.activity = activity;
        keyboardShown = false;
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3:
                //键盘弹起状态
                keyboardShown = !keyboardShown;
                // Whether or not the flag was already set, it is true after this branch.
                if (activity.needSoftInputReset == false) {
                    activity.needSoftInputReset = true;

                }
                break;
            //键盘收起状态
            case -2:
                activity.needSoftInputReset = false;
                break;
            default:
                break;
        }
    }
}
