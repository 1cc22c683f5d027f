/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
