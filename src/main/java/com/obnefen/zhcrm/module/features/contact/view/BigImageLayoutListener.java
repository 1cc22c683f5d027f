/*
 * Global layout listener that measures the usable area for BigImageActivity's DragImageView once
 * the window is laid out. It writes the sizes back into the activity's fields, so later
 * setupDragView calls can skip the listener.
 */
package com.obnefen.zhcrm.module.features.contact.view;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.obnefen.zhcrm.widget.dragimageview.DragImageView;

class BigImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BigImageActivity activity;
    final DragImageView dragImageView;

    BigImageLayoutListener(BigImageActivity activity, DragImageView dragImageView) {
        this.activity = activity;
        this.dragImageView = dragImageView;
    }

    @Override
    public void onGlobalLayout() {

        // A statusBarHeight of zero means not measured yet; this guard stops every later layout
        // pass from measuring again.
        if (0 == activity.statusBarHeight) {

            Rect r = new Rect();


            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(
                    r);
            // The top of the visible frame is taken as the status bar height, e.g. screenHeight
            // 1920 with top 72 gives layoutHeight 1848.
            activity.statusBarHeight = r.top;
            activity.layoutHeight = activity.screenHeight - activity.statusBarHeight;
            activity.layoutWidth = activity.screenWidth;


            dragImageView.setScreen_H(activity.layoutHeight);
            dragImageView
                    .setScreen_W(activity.layoutWidth);
        }

    }
}
