/*
 * Handles answers to AddTargetActivity's posts according to the mode fixed when posting. Mode 0
 * stores the returned bean and redraws the form. Mode 3 hands the saved range's name and id back
 * to the caller with RESULT_OK and closes the screen. Other modes are ignored.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;

class HttpSaveCallback extends NetListener {
    final AddTargetActivity activity;
    final int mode;

    HttpSaveCallback(AddTargetActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void netSuccess(NetResponse response) {
        switch (mode) {
            case 0:
                activity.target = GoalUtils.parseGoal(response.json);
                activity.showTarget();
                break;
            case 3:// 保存
                CommonUtils.showToast(activity, "修改成功");
                Intent intent = new Intent();
                // selectedRange indexes the current bean's stripped lists, the same index submit
                // used for goalUserId.
                intent.putExtra("which", activity.target.getRangeNames().split(",")[activity.selectedRange]);
                intent.putExtra("goalUserId", activity.target.getRangeIds().split(",")[activity.selectedRange]);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
