package com.obnefen.zhcrm.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹起与收起的根布局. The window resizes this layout when the soft keyboard opens
 * (adjustResize), so a height change at unchanged width is reported as a keyboard state.
 */
public class KeyboardLinearLayout extends LinearLayout {

    /** 软键盘弹起 */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** 软键盘收起 */
    public static final int KEYBOARD_STATE_HIDE = -2;

    private onKybdsChangeListener listener;

    public KeyboardLinearLayout(Context context) {
        super(context);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept. A new one replaces the old, and null stops the reports.
     */
    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old size 0) and rotations (width changes) are not keyboard events.
        if (listener == null || oldw == 0 || oldh == 0 || w != oldw || h == oldh) {
            return;
        }
        // A shrink means the keyboard opened. For example, a height change from 1800 to 1000
        // reports SHOW, and going back to 1800 reports HIDE.
        listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
