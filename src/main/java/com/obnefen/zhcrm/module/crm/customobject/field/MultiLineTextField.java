/*
 * A multi-line text input with a live character counter, a draft optionally kept in
 * UserPreferences under cacheKey, an optional expression panel and an optional voice-input button.
 * addViewAt inflates the row and loads any draft, then calls setupTools. setupTools attaches the
 * counter watcher and, depending on forceNumeric and compactMode, the panel and speech listeners.
 * The listener classes reach back into faceContainer, editText, inputMethodManager and
 * speechInput.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.face.FaceExpressionView;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.utils.speech.VoiceInput;
import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

public class MultiLineTextField extends CustomFieldInput {
    /**
     * Created only when compactMode is set; onShow releases it.
     */
    VoiceInput speechInput;
    /**
     * Set only when forceNumeric is on and null otherwise, which FieldFocusListener checks.
     */
    LinearLayout faceContainer;
    /**
     * UserPreferences key for the draft; a null or empty key skips loading the draft and saving it
     * on change.
     */
    String cacheKey;

    /**
     * One instance per field, handed to KeyboardLinearLayout when the panel is set up.
     */
    private KeyboardLinearLayout.onKybdsChangeListener keyboardListener = new KeyboardStateListener(this);
    public MultiLineTextField(String label, String field, int widthType, boolean isMultiLine, boolean hasSpeech, boolean clearable, boolean canEdit, String key) {
        super(label, field, widthType, isMultiLine, hasSpeech, clearable, canEdit);
        cacheKey = key;
    }

    private void setupTools(Activity activity, View root) {
        editText.setMinLines(10);
        TextView editTextTv = (TextView) root.findViewById(R.id.tv_count);
        // The counter starts from the full text length; TextCounterWatcher later counts trimmed
        // text instead.
        editTextTv.setText(editText.getEditableText().toString().length() + "/" + maxLength);
        editText.addTextChangedListener(new TextCounterWatcher(this, editTextTv));

        // With forceNumeric, the expression button is shown and the panel, sized by maxLength and
        // bound to editText, starts hidden. The activity must contain a KeyboardLinearLayout with
        // id keyboardLinearLayout.
        if (forceNumeric) {
            View image = root.findViewById(R.id.ib_face);
            image.setVisibility(View.VISIBLE);
            FaceExpressionView faceExpressionView = new FaceExpressionView(activity, maxLength);
            faceContainer = (LinearLayout) root.findViewById(R.id.fl_face_fragment);
            faceContainer.addView(faceExpressionView);
            faceExpressionView.setFaceText(editText);
            faceContainer.setVisibility(View.GONE);
            image.setOnClickListener(new FaceToggleListener(this));

            editText.setOnClickListener(new FaceHideListener(this));

            KeyboardLinearLayout keyboardLinearLayout = (KeyboardLinearLayout) activity.findViewById(R.id.keyboardLinearLayout);
            keyboardLinearLayout.setOnkbdStateListener(keyboardListener);
        } else {
            // Otherwise, the panel view is removed from the row, which requires the inflated root
            // to be a LinearLayout; the faceContainer field stays null.
            View faceContainer = root.findViewById(R.id.fl_face_fragment);
            LinearLayout nonContainer = (LinearLayout) root;
            nonContainer.removeView(faceContainer);
        }

        // The speech button is only made visible and wired when compactMode is set, the same case
        // in which speechInput is created.
        if (compactMode) {
            View speechBtn = root.findViewById(R.id.ib_speech);
            speechBtn.setVisibility(View.VISIBLE);
            speechInput = new VoiceInput(editText, editText.getContext());
            speechBtn.setOnClickListener(new SpeechClickListener(this));
        }
    }

    /**
     * Inflates the row and fills the label and input, then inserts the row like the other fields:
     * appended when index is negative, otherwise placed at index.
     */
    @Override
    public void addViewAt(LinearLayout layout, Activity activity, int index) {
        view = View.inflate(activity, R.layout.item_text_input_mutil_line_work, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(labelName);

        View data = view.findViewById(R.id.tv_data);
        if (data != null) {
            valueText = (TextView)data;
        }

        editText = (EditText) view.findViewById(R.id.edt_input);


        //缓存草稿，多行输入框显示草稿
        if (!TextUtils.isEmpty(cacheKey)) {
            // The draft is loaded before setupTools, so the counter starts at the draft's length
            // and the draft watcher is not yet attached to save it again.
            SpannableString spannableString = FaceManager.getInstance().parseExpressions(editText.getContext(), UserPreferences.getValue(cacheKey));
            AppLog.e("WorkInput-addView", spannableString.toString());
            editText.setText(spannableString);
        }

        editText.setOnFocusChangeListener(new FieldFocusListener(this));

        setupTools(activity, view);

        editText.setHint(getPromptText());
        // setFilters replaces any filters already on editText with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        if (index < 0) {
            layout.addView(view);
            this.viewIndex = layout.getChildCount() - 1;
        } else {
            layout.addView(view, index);
            this.viewIndex = index;
        }
        // Needed by FaceToggleListener to hide the soft keyboard.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Frees the voice input when one was created.
     */
    @Override
    public void onShow() {
        if (speechInput != null) {
            speechInput.release();
        }
    }

    public String getInputText() {
        return editText.getEditableText().toString();
    }

    public void clearDraft() {
        // Overwrites the stored draft with an empty string rather than deleting the key.
        UserPreferences.saveValue(cacheKey,"");
    }

}
