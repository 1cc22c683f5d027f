/*
 * Builds and starts view animations: a linear rotation whose pivot mode comes from a 0/1 code, and
 * animations loaded from resources that are forced to 300 ms and hold their end state. The public
 * animate methods all pass through animateWithListener, which attaches a ViewAnimationListener so
 * the view, and an optional second view, can be set GONE when the animation ends.
 */
package com.obnefen.zhcrm.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationHelper {

  public static RotateAnimation createRotateAnimation(
      float startDegress, float endDegrees, int pivotTypeX, float pivotValueX, int pivotTypeY, float pivotValueY, int duration){

    int type_x;
    // Pivot code 1 means relative to the view itself, while 0 and every other value fall back to
    // relative to the parent, so (1, 0.5f, 1, 0.5f) spins the view about its own centre.
    if(pivotTypeX == 0){
      type_x = RotateAnimation.RELATIVE_TO_PARENT;
    } else if(pivotTypeX == 1){
      type_x = RotateAnimation.RELATIVE_TO_SELF;
    } else {
      type_x = RotateAnimation.RELATIVE_TO_PARENT;
    }

    int type_y;
    if(pivotTypeY == 0){
      type_y = RotateAnimation.RELATIVE_TO_PARENT;
    } else if(pivotTypeY == 1){
      type_y = RotateAnimation.RELATIVE_TO_SELF;
    } else {
      type_y = RotateAnimation.RELATIVE_TO_PARENT;
    }

    RotateAnimation animation = new RotateAnimation(
        startDegress,
        endDegrees,
        type_x,
        pivotValueX,
        type_y,
        pivotValueY);

    animation.setInterpolator(new LinearInterpolator());
    animation.setDuration(duration);
    animation.setFillAfter(true);
    return animation;
  }


  public static void animate(View target, int animationResourceId) {
    // True is passed as the invisible flag, and the listener reads it as hideOnEnd, so the view
    // stays visible after the animation.
    animateWithListener(target, null, animationResourceId, true);
  }

  public static void animatePair(View target, View secondTarget, int animationResourceId, boolean invisible) {
    animateWithListener(target, secondTarget, animationResourceId, invisible);
  }


  public static void animateWithListener(View view, View secondTarget, int animationResId, boolean invisible) {
    Animation anim = AnimationUtils.loadAnimation(view.getContext(), animationResId);
    view.startAnimation(anim);
    // Whatever duration the resource declares is replaced with 300 ms.
    anim.setDuration(300);
    anim.setFillAfter(true);
    anim.setAnimationListener(new ViewAnimationListener(invisible, view, secondTarget));
  }

}
