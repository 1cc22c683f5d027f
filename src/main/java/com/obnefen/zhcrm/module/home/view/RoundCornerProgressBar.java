/*
 * Round-corner progress bar whose styling all happens in applyStyle. It supplies its layout id and
 * leaves the attribute, prepare and finish hooks empty. applyStyle gives the background layout a
 * rounded drawable in the progress colour and sizes its width from the progress ratio.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;

public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {


    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_round_corner_progress_bar;
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attributeSet) {

    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void applyStyle(LinearLayout background, float md, float originalMax, float originalWidth, int radius, int padding, int progressColor,
                             boolean reverse) {
        final GradientDrawable backgroundDrawable = createDrawable(progressColor);

        // Half the padding is taken off the radius. Example: radius 30 and padding 10 give 25 for
        // all eight corner values; padding 5 gives 28, because 5 / 2 is 2 in integer division.
        int paddingSize = radius - padding / 2;
        backgroundDrawable.setCornerRadii(new float[] {
                paddingSize, paddingSize, paddingSize, paddingSize,
                paddingSize, paddingSize, paddingSize, paddingSize
        });
        // setBackground exists only from API 16 (JELLY_BEAN); older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(backgroundDrawable);
        } else {
            background.setBackgroundDrawable(backgroundDrawable);
        }


        // Example: md 50, originalMax 100, originalWidth 220 and padding 10 give percent 0.5 and a
        // width of (220 - 20) / 0.5 = 400.
        float percent = md / originalMax;
        int targetWidth = (int) ((originalWidth - padding * 2 ) / percent);

        ViewGroup.LayoutParams lp = background.getLayoutParams();
        lp.width = targetWidth;
        background.setLayoutParams(lp);

    }

    @Override
    protected void onFinish() {

    }

}
