/*
 * Applies a colour passed to JYLoadingStateLayout.setBackgroundColor to the loading container
 * after a 120 ms delay. If the container still does not exist at that point, the request is logged
 * and dropped.
 */
package com.obnefen.zhcrm.utils.dialog;

import com.obnefen.zhcrm.config.AppLog;

class SetBackgroundColorTask implements Runnable{
    final JYLoadingStateLayout layout;
    final int color;

    SetBackgroundColorTask( JYLoadingStateLayout l, int c )
    { layout = l; color = c; }

    @Override
    public void run()
    {
        if( layout.container != null ){
            layout.container.setBackgroundColor( color );
        }
        else{
            AppLog.e( "JYLoadingStateLayout", "loadingLayout 异常 背景对象为空" );
        }
    }
}
