/*
 * Finishes the picker with RESULT_OK unless the shared bitmap cache holds more entries than
 * BitmapUtils.defaultSampleSize; in that case it shows that limit in a message and stays open.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

class V5ChoicePhotoDoneClickListener implements View.OnClickListener {
    final V5_ChoicePhotoActivity activity;

    V5ChoicePhotoDoneClickListener(V5_ChoicePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int _restCount;
        _restCount = BitmapUtils.defaultSampleSize - BitmapUtils.cache.size();

        // With a limit of 9, nine cached entries give 0 and are accepted, while ten give -1 and
        // are refused.
        if (_restCount < 0) {
            CommonUtils.showInfoMsg("此次最多支持选择" + BitmapUtils.defaultSampleSize + "个图片.");
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
