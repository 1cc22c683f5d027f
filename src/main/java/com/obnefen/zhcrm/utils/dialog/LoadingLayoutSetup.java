/*
 * Builds the loading panel for JYLoadingStateLayout on its handler, 100 ms after construction. The
 * panel is a vertical, centred, white container that swallows touches, holding an optional text
 * line with a looping animation image below it. The task turns the pendingText and pendingShow
 * values recorded by earlier showLoading or hideLoading calls into real views and visibility, then
 * adds the container so that it fills the frame.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

class LoadingLayoutSetup implements Runnable{
    final JYLoadingStateLayout layout;

    LoadingLayoutSetup( JYLoadingStateLayout l )
    { layout = l;
    }

    @Override
    public void run()
    {
        layout.container = new LinearLayout(layout.context);
        layout.container.setOrientation(LinearLayout.VERTICAL);
        layout.container.setGravity(Gravity.CENTER);

        layout.container.setBackgroundColor( layout.context.getResources().getColor( R.color.white ) );

        layout.container.setOnTouchListener( new TouchConsumer(this) );

        //加载文本
        if( !TextUtils.isEmpty(layout.pendingText) )
        {
            layout.textView = new TextView(layout.context);
            layout.textView.setText(layout.pendingText);
            layout.textView.setTextSize(18);
            layout.textView.setGravity(Gravity.CENTER);

            if( layout.textColor == -1 ){
                layout.textView.setTextColor( layout.getResources().getColor( android.R.color.black ) );
            }
            else {
                layout.textView.setTextColor( layout.textColor );
            }

            LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewLayoutParam.setMargins(0,0,0,5);
            layout.container.addView(layout.textView, textViewLayoutParam);
        }


        layout.loadingImage = new ImageView(layout.context);

        // The cast requires this drawable resource to be an animation list.
        layout.animation = (AnimationDrawable) layout.getResources().getDrawable(R.drawable.preview_loading_ani);

        layout.loadingImage.setBackgroundDrawable(layout.animation);
        layout.animation.start();

        layout.container.addView(layout.loadingImage);

        // If pendingShow is false, including when it was never set, the panel stays hidden until
        // showLoading is called.
        if( layout.pendingShow  )
        {
            layout.container.setVisibility(View.VISIBLE);
        }
        else{
            layout.container.setVisibility(View.GONE);
        }


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        layout.addView(layout.container, layoutParams);
    }
}
