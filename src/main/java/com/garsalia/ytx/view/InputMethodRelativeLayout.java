/*
 * Reports soft keyboard opening and closing by watching the layout's size: when the width is
 * unchanged and the height shrinks by more than a quarter of the screen height the keyboard counts
 * as shown, and when it grows by that much as hidden. The listener is told the new state, then the
 * view measures itself again with the specs recorded by onMeasure.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 监听输入法的打开与关闭.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor records the screen height; with the three-argument one it stays
        // 0, so any height change of at least 1px passes the threshold.
        screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    private int screenHeight;// 屏幕高度
    private boolean keyboardShown = false;// 软键盘是否出现
    protected SoftInputListener listener;// 监听

    /** 设置监听 */
    public final void setListener(SoftInputListener listener) {
        this.listener = listener;
    }

    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are raw MeasureSpec values, holding mode bits along with the size, not plain pixel
        // sizes.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (listener != null) {
            // An unchanged width separates keyboard resizes from width changes such as rotation,
            // and a zero old size marks the first layout, which is skipped.
            if (w == oldw) {
                // 以屏幕高度的1/4作为软键盘弹出与收起的临界值
                if (oldw == 0 || oldh == 0) {
                    return;
                }
                // E.g. a 1920 px screen gives a 480 px threshold: a drop from 1800 to 1000 px (800
                // px) means shown, a drop of 300 px changes nothing.
                if (h < oldh
                        && Math.abs(h - oldh) > screenHeight * 1 / 4) {
                    keyboardShown = true;
                } else if (h > oldh
                        && Math.abs(h - oldh) > screenHeight * 1 / 4) {
                    keyboardShown = false;
                } else {
                    return;
                }
                listener.onKeyboardStateChanged(keyboardShown);
                measure(measuredWidth - w + getWidth(),
                        measuredHeight - h + getHeight());
            }
        }
    }
}
