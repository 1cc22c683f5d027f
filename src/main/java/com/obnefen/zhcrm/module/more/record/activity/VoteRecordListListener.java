/*
 * Scroll listener for the vote records list. Both the pull-down and bottom-scroll hooks have empty
 * bodies, so reaching either end of the list does nothing.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class VoteRecordListListener implements IListviewListener {
    final VoteRecordDetailsActivity activity;

    VoteRecordListListener(VoteRecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {

    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int scrollState, int visibleItemCount, int totalItemCount) {

    }
}
