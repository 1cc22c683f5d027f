/*
 * Applies list updates for EmailListActivity on the looper of the thread that created the handler.
 * Message 101 marks the last page and disables bottom refresh, and 102 follows a network failure.
 * Any other code, such as the 1 the callback sends, pushes emails into the adapter.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.os.Handler;
import android.os.Message;

class ListHandler extends Handler {

  final EmailListActivity activity;

  ListHandler(EmailListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 101:
        activity.lv_record.setLastLoading(true);
        activity.lv_record.setLoading(2);
        activity.lv_record.setBottomRefresh(false);
        break;
      case 102:
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);
        break;
      default:
        activity.adapter.refreshList(activity.emails);
        // When emails holds exactly pageSize items, as after a first page of 50, the list jumps
        // back to the top.
        if (activity.emails.size() == activity.pageSize) {//每页50条
          activity.lv_record.setSelection(0);
        }
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);
        break;
    }
  }
}
