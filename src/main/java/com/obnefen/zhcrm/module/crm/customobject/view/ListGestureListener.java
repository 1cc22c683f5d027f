/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go straight to the
 * view's own handlers, and a scroll adds to its pending nextX and requests layout. Taps and long
 * presses are matched to a visible child by its position on screen.
 */
package com.obnefen.zhcrm.module.crm.customobject.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
  final HorizontalListView listView;

  ListGestureListener(HorizontalListView listView) {
    this.listView = listView;
  }

  /**
   * Works in screen coordinates, comparing the child's on-screen rectangle with the event's raw x
   * and y, so no parent offsets are needed. A child at x 100 with width 50 covers x 100 to 149,
   * because Rect.contains excludes the right edge.
   */
  private boolean isViewHit(MotionEvent event, View view) {
    int[] coords = new int[2];
    view.getLocationOnScreen(coords);
    int left = coords[0];
    int right = view.getWidth() + left;
    int top = coords[1];
    Rect rect = new Rect();
    rect.set(left, top, right, view.getHeight() + top);
    return rect.contains((int) event.getRawX(), (int) event.getRawY());
  }

  public boolean onDown(MotionEvent event) {
    return this.listView.onDown(event);
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return this.listView.onFling(e1, e2, velocityX, velocityY);
  }

  public void onLongPress(MotionEvent event) {
    if (this.listView.onItemLongClickListener != null) {
      int childCount = this.listView.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = this.listView.getChildAt(i);
        if (isViewHit(event, child)) {
          // Child index i maps to adapter position leftViewIndex + 1 + i. For example, with
          // leftViewIndex 3 the third child (i = 2) is position 6.
          int position = this.listView.leftViewIndex + 1 + i;
          this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, position, this.listView.adapter.getItemId(position));
          return;
        }
      }
    }
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    synchronized (this.listView) {
      HorizontalListView horizontalListView = this.listView;
      // distanceX is positive when the finger moves left, so nextX grows. This lock is the same
      // one ListDataObserver takes on the view.
      horizontalListView.nextX += (int) distanceX;
    }
    this.listView.requestLayout();
    return true;
  }

  public boolean onSingleTapConfirmed(MotionEvent event) {
    int i = 0;
    while (i < this.listView.getChildCount()) {
      View child = this.listView.getChildAt(i);
      if (isViewHit(event, child)) {
        // The click and selection listeners both receive the first child hit.
        if (this.listView.onItemClickListener != null) {
          this.listView.onItemClickListener.onItemClick(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
        }
        if (this.listView.onItemSelectedListener != null) {
          this.listView.onItemSelectedListener.onItemSelected(this.listView, child, this.listView.leftViewIndex + 1 + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + 1 + i));
        }
        return true;
      }
      i++;
    }
    // Returns true even when no child was hit, so the tap counts as handled.
    return true;
  }
}
