package com.obnefen.zhcrm.widget.keyboard;

import android.view.View;

/**
 * 长按删除键清空输入的号码.
 */
class DeleteLongClickListener implements View.OnLongClickListener {
    final JYKeyboardView keyboardView;

    DeleteLongClickListener(JYKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public boolean onLongClick(View v) {
        keyboardView.clearText();
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }
}
