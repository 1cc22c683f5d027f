/*
 * Turns the loading panel into a message panel 100 ms after showMessage is called. It stops and
 * hides the animation, shows the text (using a default when the text is empty) and makes the
 * container visible. If setup has not built the container yet, the message is dropped.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShowMessageTask implements Runnable{
    final JYLoadingStateLayout layout;
    final String text;

    ShowMessageTask( JYLoadingStateLayout l, String m )
    { layout = l; text= m; }

    @Override
    public void run()
    {
        String message = text;
        if( layout.container != null ) {
            if( TextUtils.isEmpty( message ) ){
                message = "无数据";
            }
            // loadingImage and animation exist whenever container does, because setup creates all
            // three in the same run.
            layout.loadingImage.setVisibility(View.GONE);
            layout.animation.stop();

            // Setup creates textView only for non-empty pending text, so the text view may be
            // built here with the same 18 sp size, colour rule and 5 px bottom margin.
            if( layout.textView == null ){
                layout.textView = new TextView( layout.context );
                layout.textView.setText( message );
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
                layout.container.addView( layout.textView, textViewLayoutParam);
            }
            else{
                //显示消息时判断文本颜色
                if( layout.textColor == -1 ){
                    layout.textView.setTextColor( layout.getResources().getColor( android.R.color.black ) );
                }
                else {
                    layout.textView.setTextColor( layout.textColor );
                }
                layout.textView.setText( message );
            }
            layout.container.setVisibility(View.VISIBLE);
        }
    }
}
