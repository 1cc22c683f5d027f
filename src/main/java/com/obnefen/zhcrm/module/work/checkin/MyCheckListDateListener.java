/*
 * Click handler that opens MyCheckListActivity's date dialog with the title "选择时间".
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;

class MyCheckListDateListener implements View.OnClickListener {

    final MyCheckListActivity activity;

    MyCheckListDateListener(MyCheckListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDateDialog("选择时间");
    }
}
