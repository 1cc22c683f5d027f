/*
 * Moves the loading panel's content to the top. adjustLayout posts this task 110 ms ahead, just
 * after the 100 ms setup, and it lays the container out to fill the frame with top-centred
 * gravity, then pushes the text down.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class LoadingLayoutRelayout implements Runnable{
    final JYLoadingStateLayout layout;

    LoadingLayoutRelayout( JYLoadingStateLayout l )
    { layout = l; }

    @Override
    public void run(){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layout.container.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
        layout.updateViewLayout( layout.container, layoutParams );

        LinearLayout.LayoutParams  textViewLayoutParam =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is 90 px on top and replaces setup's 5 px bottom margin. This step expects
        // textView to exist, which setup creates only when pending text was set.
        textViewLayoutParam.setMargins(0, 90, 0, 0);//  容器布局居中时，影响居中位置
        layout.container.updateViewLayout( layout.textView, textViewLayoutParam );
    }
}
