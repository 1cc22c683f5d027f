/*
 * Receives recognition results from the speech dialog and writes them into the owning VoiceInput's
 * text field, using the package-private fields that VoiceInput shares with it; errors become a
 * toast on that VoiceInput's context.
 */
package com.obnefen.zhcrm.utils.speech;

import android.text.TextUtils;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.obnefen.zhcrm.utils.CommonUtils;

class DialogResultListener implements RecognizerDialogListener {
    DialogResultListener(VoiceInput voiceInput) {
		super();
		this.voiceInput = voiceInput;
	}

	final VoiceInput voiceInput;

    public void onError(SpeechError error) {
        CommonUtils.showToast(voiceInput.context, error.getPlainDescription(true));
      }

    public void onResult(RecognizerResult result,
        boolean isLast)
    {
      // Every callback appends its parsed text whether or not isLast is set, so partial results
      // build up in the field, while a null field or empty result string adds nothing.
      if ((voiceInput.editText != null) && (result != null) && (!TextUtils.isEmpty(result.getResultString())))
      {
        String str = VoiceInput.parseResult(result.getResultString());
        voiceInput.editText.append(str);
        // Moves the cursor to the end so the next append follows on.
        voiceInput.editText.setSelection(voiceInput.editText.length());
      }
    }
  };
