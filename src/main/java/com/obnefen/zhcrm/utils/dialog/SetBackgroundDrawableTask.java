/*
 * Applies a drawable passed to JYLoadingStateLayout.setBackgroundDrawable to the loading container
 * after a 120 ms delay. This task can also be queued during the frame's own construction. If the
 * container is still missing, the request is logged and dropped.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.graphics.drawable.Drawable;

import com.obnefen.zhcrm.config.AppLog;

class SetBackgroundDrawableTask implements Runnable{
    final JYLoadingStateLayout layout;
    final Drawable              drawable;

    SetBackgroundDrawableTask( JYLoadingStateLayout l, Drawable d )
    { layout = l; drawable = d; }

    @Override
    public void run()
    {
        if( layout.container != null ){
            layout.container.setBackgroundDrawable( drawable );
        }
        else{
            AppLog.e( "JYLoadingStateLayout", "loadingLayout 异常 背景对象为空" );
        }
    }
}
