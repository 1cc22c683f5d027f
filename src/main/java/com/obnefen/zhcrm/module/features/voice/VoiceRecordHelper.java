package com.obnefen.zhcrm.module.features.voice;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;

/**
 * Hold-to-talk recording on a screen's record button: pressing starts recording a voice file,
 * lifting the finger ends it and hands it to the chat screen (MsgListActivity.addVoiceMessage),
 * sliding off the button cancels it. Recordings under a second are dropped.
 */
public class VoiceRecordHelper implements View.OnTouchListener {
	private final Activity activity;
	private final Button button;
	private final CharSequence idleText;
	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public VoiceRecordHelper(Activity activity, Button button) {
		this.activity = activity;
		this.button = button;
		this.idleText = button.getText();
		button.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			// The y coordinate is relative to the button, so a negative value means the finger was
			// lifted above its top edge, which cancels. Lifting below or beside the button still
			// sends.
			if (event.getY() < 0) {
				cancel();
			} else {
				finish();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		}
		// Returning true claims the gesture. The button then keeps getting the UP or CANCEL event
		// for the press that started recording.
		return true;
	}

	private void start() {
		file = new File(FileUtils.getDirectory(), "voice_" + System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			button.setText("松开 结束");
		} catch (Exception e) {
			// If any recorder step fails, the half-built recorder is released and set to null, so
			// the later UP finds no recorder and sends nothing.
			stopRecorder();
			file = null;
			CommonUtils.showToast(activity, "无法录音,请检查麦克风");
		}
	}

	/** Ends the recording and sends it; a recording under a second is dropped. */
	private void finish() {
		if (recorder == null) {
			return;
		}
		// Measured before the recorder is stopped and truncated to whole seconds. For example,
		// 1999 ms gives 1 and is sent, while 999 ms gives 0 and is dropped.
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		stopRecorder();
		if (seconds < 1) {
			file.delete();
			CommonUtils.showToast(activity, "录音时间太短");
		} else if (activity instanceof MsgListActivity) {
			((MsgListActivity) activity).addVoiceMessage(seconds, file);
		}
	}

	/** Stops a recording in progress and throws it away. */
	public void cancel() {
		// recorder is null when nothing is recording or start failed, so a second cancel, or
		// release after finish, does nothing.
		if (recorder != null) {
			stopRecorder();
			file.delete();
		}
	}

	/** Frees the recorder when the screen closes. */
	public void release() {
		cancel();
		button.setOnTouchListener(null);
	}

	private void stopRecorder() {
		if (recorder != null) {
			try {
				// stop() throws when no valid audio was captured. Catching it lets release() still
				// run.
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before any audio was taken
			}
			recorder.release();
			recorder = null;
		}
		button.setText(idleText);
	}
}
