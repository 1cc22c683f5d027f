package com.obnefen.zhcrm.module.more.systemconfig;

import android.app.AlertDialog;
import android.view.View;

import com.obnefen.zhcrm.R;

/**
 * Clicks of the track settings rows: the close time opens the time picker, the two interval rows
 * open a list of choices that is saved at once, and the switch saves the opposite warn state.
 */
class SettingClickListener implements View.OnClickListener {
    final TrackSettingActivity activity;

    SettingClickListener(TrackSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_time:
                activity.showDateDialog();
                break;
            case R.id.tv_times:
                // A new builder is made on every tap. The upload flag ties each list to its own
                // value array.
                activity.dialogBuilder = new AlertDialog.Builder(activity);
                activity.dialogBuilder.setItems(activity.timeTexts, new IntervalPickListener(activity, false));
                activity.dialogBuilder.show();
                break;
            case R.id.tv_upload_time:
                activity.dialogBuilder = new AlertDialog.Builder(activity);
                activity.dialogBuilder.setItems(activity.uploadTimeTexts, new IntervalPickListener(activity, true));
                activity.dialogBuilder.show();
                break;
            case R.id.ib_switch:
                // Sends the opposite of the state shown. warnEnabled itself changes only when
                // SaveCallback sees the server accept the save.
                activity.saveSettings(null, 0, activity.warnEnabled ? 0 : 1);
                break;
            default:
                break;
        }
    }
}
