/*
 * Handles clicks on the four capture-screen buttons by view id. The back button acts as a
 * two-state toggle: while the take button is visible it leaves the screen, and while the sure
 * button is visible (a picture was taken) it returns to the live preview. The sure button ends
 * with result code 99, which CardScannerActivity.onActivityResult reads as the cue to recognize
 * the saved card image.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;

class CameraButtonListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraButtonListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent tip = null;
        switch (v.getId()) {
        // 照相按钮
        case R.id.ib_take:
            if (activity.camera != null) {
                // focusReady is set before capture and cleared again when the back button returns
                // to the preview.
                activity.focusReady = true;
                activity.camera.takePicture(null, null, activity.new PictureTakenCallback());
            }
            break;
        // 确定按钮
        case R.id.ib_sure:
            JYApplication.getInstance().dismissLoading();
            activity.setResult(99);
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            break;
        // 返回按钮
        case R.id.ib_back:
            if (activity.ib_take.getVisibility() == View.VISIBLE) {
                activity.releaseCamera();
                // RESULT_OK makes CardScannerActivity handle it in
                // its final branch and finishes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            } else if (activity.ib_sure.getVisibility() == View.VISIBLE) {
                // Undoes the review state: hides the captured image and shows the mask, the
                // preview and the take button again.
                activity.imageView.setVisibility(View.GONE);
                activity.v_mask.setVisibility(View.VISIBLE);
                activity.surfaceView.setVisibility(View.VISIBLE);
                activity.ib_take.setVisibility(View.VISIBLE);
                activity.ib_sure.setVisibility(View.GONE);
                activity.focusReady = false;
            }
            break;
        case R.id.ib_tip:
            tip = new Intent(activity.getSelf(), CustomerCameraTipsActivity.class);
            activity.startActivity(tip);
            activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            break;
        }
    }
}
