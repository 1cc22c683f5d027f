/*
 * Closes the activity's popup window when clicked; this also runs any dismiss listener set on that
 * window.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.view.View;

/*** 退出 * */
class PopupCloseListener implements View.OnClickListener {

    final HonorWallActivity activity;

    PopupCloseListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
