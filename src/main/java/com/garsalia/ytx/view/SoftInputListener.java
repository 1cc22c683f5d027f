package com.garsalia.ytx.view;

/** 软键盘打开/关闭的监听, set on an {@link InputMethodRelativeLayout}. */
public interface SoftInputListener {

    /** @param shown true when the soft keyboard opened, false when it closed */
    void onKeyboardStateChanged(boolean shown);
}
