/*
 * Opens or shuts a view inside a LinearLayout by sliding its bottom margin between 0 and minus its
 * height, and hides the view once it has shut.
 */
package com.obnefen.zhcrm.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

//通过改变bottomMargin来展开或收起View
public class CollapseAnimation extends Animation {

    private View  view;
    private LinearLayout.LayoutParams layoutParams;
    private int   startMargin;
    private int   endMargin;
    private boolean hideOnEnd = false;
    private boolean finished = false;

    /**
     * The direction is fixed when the object is built: a margin of 0 means open, so the view moves
     * to -height and goes GONE at the end, and any other margin moves to 0; the cast throws unless
     * the params are LinearLayout.LayoutParams.
     */
    public CollapseAnimation(View target, int duration) {
        setDuration(duration);
        view = target;
        layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        hideOnEnd = layoutParams.bottomMargin == 0;
        startMargin = layoutParams.bottomMargin;
        endMargin =  startMargin == 0 ? -target.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // Going from 0 to -200, a time of 0.5 gives a margin of -100.
            int bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
            layoutParams.bottomMargin = bottomMargin;
            view.requestLayout();
        } else if(finished == false){
            layoutParams.bottomMargin = endMargin;
            view.requestLayout();
            if(hideOnEnd){
                view.setVisibility(View.GONE);
            }
            finished = true;
        }
    }
}
