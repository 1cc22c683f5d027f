/*
 * Maps a gravity and an enter or exit flag to a slide animation resource, handling bottom gravity
 * only.
 */
package com.obnefen.zhcrm.widget.picker.utils;

import android.view.Gravity;

import com.obnefen.zhcrm.R;

/**
 * PickerView动画工具
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获得动画资源
     *
     * @param gravity 重力：底部的对齐方式
     * @param isInAnim 是否需要进入动画：
     * @return 动画资源
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        // Any other gravity falls through to -1, so callers must check for it before using the
        // result as a resource ID.
        return INVALID;
    }

}
