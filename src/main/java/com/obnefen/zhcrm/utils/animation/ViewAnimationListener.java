package com.obnefen.zhcrm.utils.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener that hides the view, and the second view if present, on animation end
 * when hideOnEnd is false.
 */
final class ViewAnimationListener implements Animation.AnimationListener {
  final View view;
  final View otherView;
  final boolean hideOnEnd;

  ViewAnimationListener(boolean hideOnEnd, View view, View otherView) {
    this.hideOnEnd = hideOnEnd;
    this.view = view;
    this.otherView = otherView;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // The views are hidden only when hideOnEnd is false; a true value leaves both views visible.
    if (!hideOnEnd) {
      view.setVisibility(View.GONE);
      // A second view is optional; a null value means only the animated view is hidden.
      if (otherView != null) {
        otherView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
