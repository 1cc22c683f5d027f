/*
 * When the popup closes, calls setWindowAlpha with 1.0, fully opaque, whatever alpha the window
 * had while the popup was shown.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.widget.PopupWindow;

/*** 消失 * */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final HonorWallActivity activity;

    PopupDismissListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
    }
}
