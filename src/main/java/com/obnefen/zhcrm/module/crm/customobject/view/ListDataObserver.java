/*
 * Passes adapter notifications on to a HorizontalListView: a change sets its dataChanged flag
 * under the view's lock, and an invalidation calls reset. Either way the view then redraws and
 * requests layout.
 */
package com.obnefen.zhcrm.module.crm.customobject.view;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {
  final HorizontalListView listView;

  ListDataObserver(HorizontalListView listView) {
    this.listView = listView;
  }

  public void onChanged() {
    synchronized (this.listView) {
      this.listView.dataChanged = true;
    }
    this.listView.invalidate();
    this.listView.requestLayout();
  }

  public void onInvalidated() {
    this.listView.reset();
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}
