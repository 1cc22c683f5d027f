/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    /** the SDK's code for "no speech engine / service unreachable" */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** There is no engine to listen with, so the session ends at once with an error. */
    @Override
    public void show() {
        // No window opens here; the SDK's dialog shows one while listening.
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "语音识别服务不可用"));
        }
    }
}
