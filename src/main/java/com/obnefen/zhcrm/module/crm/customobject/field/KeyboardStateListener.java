/*
 * Keyboard-state callback registered by setupTools. It tracks states reported by
 * KeyboardLinearLayout and hides the owner's expression panel on state -3.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

class KeyboardStateListener implements KeyboardLinearLayout.onKybdsChangeListener {
    final MultiLineTextField owner;
    private boolean keyboardShown;

    KeyboardStateListener(MultiLineTextField field) {
        owner = field;
        // Starts true, so the first -3 already hides the panel; later -3 reports act only after a
        // -2 has set the flag again.
        keyboardShown = true;
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -2:
                keyboardShown = true;
                break;
            case -3:
                if (keyboardShown) {
                    keyboardShown = false;

                    if (owner.faceContainer.getVisibility() == View.VISIBLE) {
                        owner.faceContainer.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
