/*
 * Applies a resource passed to JYLoadingStateLayout.setBackgroundResource to the loading container
 * after a 120 ms delay. If the container does not exist yet, the request is logged and not
 * retried.
 */
package com.obnefen.zhcrm.utils.dialog;

import com.obnefen.zhcrm.config.AppLog;

class SetBackgroundResourceTask implements Runnable{
    final JYLoadingStateLayout layout;
    final int resId;

    SetBackgroundResourceTask( JYLoadingStateLayout l, int r )
    { layout = l; resId = r; }

    @Override
    public void run()
    {
        if( layout.container != null ){
            layout.container.setBackgroundResource( resId );
        }
        else{
            AppLog.e( "JYLoadingStateLayout", "loadingLayout 异常 背景对象为空" );
        }
    }
}
