/*
 * Returns the chosen repeat rule from VisitRepeatActivity to its caller as repeatType, repeatNum
 * and repeatStr extras with RESULT_OK.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class VisitRepeatConfirmListener implements View.OnClickListener {

    final VisitRepeatActivity activity;

    VisitRepeatConfirmListener(VisitRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With the custom option selected, an empty custom label means no interval has been picked
        // yet, so the screen stays open with a prompt.
        if (activity.tv_self_time.isSelected()) {
            if (TextUtils.isEmpty(activity.tv_self_num.getText().toString())) {
                CommonUtils.showToast(activity, "请选择自定义重复时间");
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("repeatType", activity.repeatType);
        intent.putExtra("repeatNum", activity.repeatNum);
        intent.putExtra("repeatStr", activity.repeatText);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
