/*
 * Returns the chosen repeat rule to the caller with RESULT_OK as the extras repeatType, repeatNum
 * and repeatStr. It does not return when the custom option is marked but no custom value has been
 * chosen yet.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class RepeatOptionSaveClickListener implements View.OnClickListener {
    final RepeatOptionActivity activity;

    RepeatOptionSaveClickListener(RepeatOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The custom row counts as chosen when tv_self_time is selected. Its text stays empty
        // until RepeatTypeSelectListener fills it, so an empty text blocks the result and shows a
        // toast instead.
        if (activity.tv_self_time.isSelected() && TextUtils.isEmpty(activity.tv_self_num.getText().toString())) {
            CommonUtils.showToast(activity, "请选择自定义重复时间");
        } else {
            Intent intent = new Intent();
            intent.putExtra("repeatType", activity.repeatType);
            intent.putExtra("repeatNum", activity.repeatNum);
            intent.putExtra("repeatStr", activity.repeatText);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
