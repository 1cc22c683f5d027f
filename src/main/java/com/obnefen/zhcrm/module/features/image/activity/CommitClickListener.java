/*
 * Handles the done button of ChoicePhotoActivity. When more images are cached than allowed it
 * shows a message and keeps the screen open; otherwise it finishes with RESULT_OK.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

/** 完成按钮 */
class CommitClickListener implements View.OnClickListener {

	final ChoicePhotoActivity activity;

	CommitClickListener(ChoicePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With a limit of 3, four cached images give -1 and block, while three give 0 and pass.
		if (BitmapUtils.defaultSampleSize - BitmapUtils.cache.size() < 0) {
			CommonUtils.showInfoMsg("此次最多支持选择"
					+ BitmapUtils.defaultSampleSize + "个图片.");
			return;
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
