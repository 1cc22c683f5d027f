/*
 * Runnable that asks the HorizontalListView it holds for a new layout pass each time it runs.
 */
package com.obnefen.zhcrm.module.crm.customobject.view;

class LayoutRequester implements Runnable {
  final HorizontalListView listView;

  LayoutRequester(HorizontalListView listView) {
    this.listView = listView;
  }

  public void run() {
    this.listView.requestLayout();
  }
}
