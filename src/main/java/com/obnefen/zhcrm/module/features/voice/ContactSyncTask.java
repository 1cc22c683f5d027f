package com.obnefen.zhcrm.module.features.voice;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;

/**
 * 按住说话：按下开始录音，松开结束并把录音作为语音消息发出，不足一秒不发送
 */
public class ContactSyncTask implements View.OnTouchListener {

    private final MsgListActivity activity;
    private final Button button;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public ContactSyncTask(MsgListActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
        button.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                button.setText("松开 结束");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setText("按住 说话");
                stop(event.getAction() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    private void start() {
        try {
            file = new File(FileUtils.getStorageDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void stop(boolean send) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        release();
        if (!send) {
            file.delete();
        } else if (seconds < 1) {
            file.delete();
            CommonUtils.showInfoMsg("录音时间太短");
        } else {
            activity.addVoiceMessage(seconds, file);
        }
    }

    /**
     * 释放录音资源
     */
    public void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 未开始录音
            }
            recorder.release();
            recorder = null;
        }
    }
}
