/*
 * Shows a toast with the numeric code on the owning VoiceInput's context when speech engine
 * initialisation fails, and stays silent on code 0.
 */
package com.obnefen.zhcrm.utils.speech;

import com.iflytek.cloud.InitListener;
import com.obnefen.zhcrm.utils.CommonUtils;

class InitCallback implements InitListener {
    final VoiceInput voiceInput;

    InitCallback(VoiceInput voiceInput) {
        this.voiceInput = voiceInput;
}

    public void onInit(int code)
    {
      if (code != 0) {
        CommonUtils.showToast(voiceInput.context, "初始化失败,错误码：" + code);
      }
    }
}
