package com.obnefen.zhcrm.widget.keyboard;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes the keyboard out of the layout once it has slid out (end below start), so the views
 * below get its space back.
 */
class SlideAnimationListener implements Animation.AnimationListener {
    final JYKeyboardView keyboardView;
    private final float start;
    private final float end;

    SlideAnimationListener(JYKeyboardView keyboardView, float start, float end) {
        this.keyboardView = keyboardView;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only a downward slide hides the keyboard; a slide with end at or above start leaves it
        // visible.
        if (end > start) {
            keyboardView.clearAnimation();
            keyboardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
