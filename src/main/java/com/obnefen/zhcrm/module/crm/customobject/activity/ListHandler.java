/*
 * Applies list updates for the list activity on the handler's thread, chosen by message code. Code
 * 101 ends paging, 102 ends a refresh, and any other code pushes selectedItems into the adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.app.CommonAdapter;

class ListHandler extends Handler {

    final CommentDataListActivity activity;

    ListHandler(CommentDataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Marks the last page as reached and turns off bottom refresh, so no further page is
            // requested.
            case 101:
                activity.templateView.getRecordList( ).setLastLoading(true);
                activity.templateView.getRecordList( ).setLoading(2);
                activity.templateView.getRecordList( ).setBottomRefresh(false);
                break;
            case 102:
                // 设置刷新数据的时间
                activity.templateView.getRecordList( ).setUpdateTime( );
                activity.templateView.getRecordList( ).setLoading(2);
                break;
            default:

                // The adapter is refreshed only when it is a CommonAdapter, but the update time
                // and loading state are reset in either case.
                if (activity.adapter instanceof CommonAdapter) {
                    activity.adapter.refreshList(activity.selectedItems);
                }
                // A list exactly one page long is scrolled back to the top, for example 20 items
                // with pageSize 20; any other size keeps its position.
                if (activity.selectedItems.size( ) == activity.pageSize) {
                    activity.templateView.getRecordList( ).setSelection(0);
                }
                activity.templateView.getRecordList( ).setUpdateTime( );
                activity.templateView.getRecordList( ).setLoading(2);
                break;
        }
    }
}
