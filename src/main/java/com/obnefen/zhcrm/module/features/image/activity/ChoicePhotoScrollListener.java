/*
 * Turns the photo grid adapter's placeholder mode on during a fling and off while touch-scrolling
 * or idle. Only reaching idle also notifies the adapter, so rows bound while placeholder mode was
 * on are rebound.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.widget.AbsListView;

class ChoicePhotoScrollListener implements AbsListView.OnScrollListener {
    final ChoicePhotoActivity activity;

    ChoicePhotoScrollListener(ChoicePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                activity.adapter.setPlaceholder(false);
                // Without this redraw, rows bound during a fling keep their placeholder state
                // until some other data change.
                activity.adapter.notifyDataSetChanged();

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                activity.adapter.setPlaceholder(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                activity.adapter.setPlaceholder(true);
                break;
        }
    }
}
