/*
 * Scrolls the HorizontalScrollView that is the parent of ll_show_item to its right end; a parent
 * of any other type would throw ClassCastException.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollToEndRunnable implements Runnable {
    final SkyDrivesActivity activity;

    ScrollToEndRunnable(SkyDrivesActivity skyDrivesActivity) {
        this.activity = skyDrivesActivity;
    }

    @Override
    public void run() {
        ((HorizontalScrollView)this.activity.ll_show_item.getParent()).fullScroll(View.FOCUS_RIGHT);
    }
}
