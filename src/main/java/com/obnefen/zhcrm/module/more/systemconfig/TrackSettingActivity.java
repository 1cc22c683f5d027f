/*
 * Edits field-tracking settings: close time, refresh interval, upload interval and a warning
 * switch. onCreate reads option labels and values from resource arrays, sends one click listener
 * to the three rows and the switch, and asks the server for the current settings with
 * SettingsLoadCallback. The fields recordId, timeIndex, uploadTimeIndex, closeHour, closeMinute
 * and warnEnabled hold the current selection. refreshViews displays them, and postSettings uses
 * them as fallbacks. When started with requestCode 1, both the title back button and the back key
 * return result 1.
 */
package com.obnefen.zhcrm.module.more.systemconfig;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrackSettingActivity extends JYActivity {

    /**
     * Parallel with the int arrays below: timeTexts[i] labels timeValues[i], and timeIndex selects
     * into both; all four are null until initViews runs.
     */
    String[] timeTexts;
    String[] uploadTimeTexts;

    int[] timeValues;
    int[] uploadTimeValues;

    @InjectView(id = R.id.ib_switch)
    ImageButton ib_switch;

    @InjectMultiViews(fields = {"tv_close_time", "tv_times", "tv_upload_time"}, ids = {R.id.tv_close_time,
            R.id.tv_times, R.id.tv_upload_time}, index = 1)
    TextView tv_close_time;
    @InjectMultiViews(fields = {"tv_close_time", "tv_times", "tv_upload_time"}, ids = {R.id.tv_close_time,
            R.id.tv_times, R.id.tv_upload_time}, index = 1)
    TextView tv_times;
    @InjectMultiViews(fields = {"tv_close_time", "tv_times", "tv_upload_time"}, ids = {R.id.tv_close_time,
            R.id.tv_times, R.id.tv_upload_time}, index = 1)
    TextView tv_upload_time;

    /**
     * Sent as the "id" parameter on every save; stays 0 unless set elsewhere.
     */
    int recordId;
    /**
     * Defaults until loaded values replace them; both are array indices and must stay below the
     * lengths of their arrays.
     */
    int uploadTimeIndex = 0;
    int timeIndex = 1;
    int closeHour;
    int closeMinute;
    boolean warnEnabled;

    AlertDialog.Builder dialogBuilder;
    DateTimePickerDialog dateDialog;

    private int requestCode = 0;

    View.OnClickListener clickListener = new SettingClickListener(this);

    /**
     * Pads single digits with a leading zero: (9, 5) gives "09:05" and (12, 30) gives "12:30";
     * negative values are not padded.
     */
    private String formatTime(int hour, int minute) {
        String h = (hour > 9) ? String.valueOf(hour) : "0" + hour;
        String m = (minute > 9) ? String.valueOf(minute) : "0" + minute;
        return h + ":" + m;
    }

    /**
     * Passes 0 for the upload interval, so postSettings falls back to
     * uploadTimeValues[uploadTimeIndex].
     */
    final void saveSettings(int[] closeTime, int timeInterval, int isWarn) {
        postSettings(closeTime, timeInterval, 0, isWarn);
    }

    /**
     * Post settings to server
     *
     * @param closeTime close time [hour, minute], null to use the stored close time
     * @param timeInterval refresh interval, 0 or less to use the selected one
     * @param uploadTimeInterval upload time interval, 0 or less to use the selected one
     * @param isWarn is warn, -1 to use the current switch state
     */
    final void postSettings(int[] closeTime, int timeInterval, int uploadTimeInterval, int isWarn) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", recordId + ""));
        // An array that is null or not exactly two long falls back to the close time in
        // UserPreferences, not to closeHour and closeMinute.
        if (closeTime != null && closeTime.length == 2) {
            params.add(new BasicNameValuePair("hour", closeTime[0] + ""));
            params.add(new BasicNameValuePair("minute", closeTime[1] + ""));
        } else {
            int[] storedCloseTime = UserPreferences.getTrackCloseTime();
            params.add(new BasicNameValuePair("hour", storedCloseTime[0] + ""));
            params.add(new BasicNameValuePair("minute", storedCloseTime[1] + ""));
        }

        // For example, timeInterval 0 with timeIndex 1 sends timeValues[1] as "refresh".
        if (timeInterval > 0) {
            params.add(new BasicNameValuePair("refresh", timeInterval + ""));
        } else {
            params.add(new BasicNameValuePair("refresh", timeValues[timeIndex] + ""));
        }

        if (uploadTimeInterval > 0) {
            params.add(new BasicNameValuePair("uploadTime", uploadTimeInterval + ""));
        } else {
            params.add(new BasicNameValuePair("uploadTime", uploadTimeValues[uploadTimeIndex] + ""));
        }

        // 0 and 1 are sent as given; -1 or lower sends 1 if warnEnabled is set, else 0.
        if (isWarn > -1) {
            params.add(new BasicNameValuePair("isWarn", isWarn + ""));
        } else {
            int isW = warnEnabled ? 1 : 0;
            params.add(new BasicNameValuePair("isWarn", isW + ""));
        }

        // SaveCallback gets the raw arguments, including the null, 0 and -1 sentinels, not the
        // values resolved above.
        NetUtils.postAsync(ApiConstants.saveTrackSetting, params, new SaveCallback(TrackSettingActivity.this, closeTime, timeInterval, uploadTimeInterval, isWarn));
    }

    private void initViews() {
        // Loaded before listeners fire or loadSettings returns, because refreshViews and
        // postSettings index these arrays.
        timeTexts = getResources().getStringArray(R.array.track_times_array);
        timeValues = getResources().getIntArray(R.array.track_times_int_array);
        uploadTimeTexts = getResources().getStringArray(R.array.track_upload_times_array);
        uploadTimeValues = getResources().getIntArray(R.array.track_upload_times_int_array);

        tv_close_time.setOnClickListener(clickListener);
        tv_times.setOnClickListener(clickListener);
        tv_upload_time.setOnClickListener(clickListener);
        ib_switch.setOnClickListener(clickListener);
        loadSettings();
    }

    /**
     * Must run after initViews, since it indexes the text arrays.
     */
    final void refreshViews() {
        tv_close_time.setText(formatTime(closeHour, closeMinute));
        tv_times.setText(timeTexts[timeIndex]);
        // The switch image changes only when warnings are off; when they are on, the current image
        // is left as is.
        if (!warnEnabled) {
            ib_switch.setImageResource(R.drawable.btn_set_close);
        }
        tv_upload_time.setText(uploadTimeTexts[uploadTimeIndex]);
    }

    private void loadSettings() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends no parameters; SettingsLoadCallback handles the response.
        NetUtils.postAsync(ApiConstants.loadTrackSetting, params, new SettingsLoadCallback(TrackSettingActivity.this));
    }

    /**
     * 显示选择日期dialog
     */
    final void showDateDialog() {
        // Appends seconds to the picker's start value: 8:05 becomes "08:05:00".
        String timeString = formatTime(closeHour, closeMinute) + ":00";
        dateDialog = new DateTimePickerDialog(getContext(), timeString, 2);
        dateDialog.setPositiveListener(new DateSelectListener(TrackSettingActivity.this));
        dateDialog.showDateDialog();
        dateDialog.setTitle("请选停止时间");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_track_set);
        // The fragment with id title_fragment must be a TitleFragment_Login, or this cast fails.
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle(getString(R.string.string_userinfo_track));
        initViews();

        // A missing extra gives 0, which keeps the default back behaviour.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        if (requestCode == 1) {
            titleFragment.setBackClickListener(new LoginCallback(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With requestCode 1, back sets result 1, finishes with the custom animation and consumes
        // the event; other keys and codes go to the superclass.
        if (requestCode == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
