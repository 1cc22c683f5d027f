/*
 * Connects RecordListview's scroll and pull events to EmailListActivity's loading. Reaching the
 * bottom requests the next page, and pulling the head reloads from page 1 with bottom loading
 * enabled again.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListListener implements IListviewListener {

  final EmailListActivity activity;

  RecordListListener(EmailListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Fires only when the last visible row is the last item; for example, first 40 plus 10 visible
    // equals a total of 50.
    if (firstVisibleItem + visibleItemCount == totalItemCount) {
      if (totalItemCount != 2) {
        if (totalItemCount > 100) {// item totalCount大于100 时设置fastscroll
          activity.lv_record.setFastScrollEnabled(true);
        }
        activity.lv_record.setLoading(1);
        activity.loadEmails(false);
      }
    }
  }

  @Override
  public void headViewUpdateContent() {
    // Message 101 turns bottom refresh off after the last page, so a head pull turns it back on.
    if (!activity.lv_record.isBottomRefresh()) {
      activity.lv_record.setBottomRefresh(true);
    }
    activity.lv_record.setFastScrollEnabled(false);
    activity.loadEmails(true);
  }

}
