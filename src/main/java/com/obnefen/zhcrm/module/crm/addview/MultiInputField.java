/*
 * Multi-line text form field with a live character counter, an optional draft kept in
 * UserPreferences, and optional face-expression and speech input buttons. addViewAt inflates the
 * layout, restores any draft into the edit text, then calls initExtras to attach the counter and
 * the optional panels, and only after that sets the length filter and reads the input method
 * manager. The listener classes beside it read this field's package-private members (editText,
 * faceContainer, speechRecognizer, draftKey, maxEms, inputMethodManager) directly when their
 * events fire, so addViewAt must have run first.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.face.FaceExpressionView;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.utils.speech.VoiceInput;
import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;

/**
 * 多行输入
 */
public class MultiInputField extends BaseInputItem {
	/**
	 * Set only in face mode, so it stays null otherwise.
	 */
	LinearLayout faceContainer;
	/**
	 * Created only in speech mode; onShow releases it.
	 */
	VoiceInput speechRecognizer;
	boolean faceEnabled = false;
	boolean speechEnabled = false;
	/**
	 * Registered with the activity's KeyboardLinearLayout only in face mode.
	 */
	private KeyboardLinearLayout.onKybdsChangeListener keyboardListener = new KeyboardStateListener(this);
	/**
	 * UserPreferences key for the draft; when empty or null, no draft is restored or saved.
	 */
	String draftKey;

	/**
	 * 
	 * @param labelName
	 *            标题
	 * @param key
	 *            绑定的服务器键的名称
	 * @param maxEms
	 *            最大长度
	 * @param filled
	 *            是否必填
	 * @param canEdit
	 *            是否可编辑
	 */
	public MultiInputField(String labelName, String key, int maxEms, boolean filled, boolean canEdit, boolean spech,
			boolean face, String draftKey) {
		super();
		this.labelName = labelName;
		paramName = key;
		this.maxEms = maxEms;
		this.filled = filled;
		this.canEdit = canEdit;
		// spech and face decide which extra buttons initExtras shows.
		this.speechEnabled = spech;
		this.faceEnabled = face;
		this.draftKey = draftKey;
	}

	/**
	 * Must run after editText is found. The counter starts from the untrimmed restored text, e.g.
	 * a 12-character draft with maxEms 200 shows 12/200, while CountTextWatcher later counts
	 * trimmed text. Without face mode the face slot is removed, and the cast requires fView to be
	 * a LinearLayout.
	 */
	private void initExtras(Activity activity, View fView) {
		editText.setMinLines(6);
		TextView countView = (TextView) fView.findViewById(R.id.tv_count);
		countView.setText(editText.getEditableText().toString().length() + "/" + maxEms);
		editText.addTextChangedListener(new CountTextWatcher(this, countView));
		if (faceEnabled) {
			View imageButton = fView.findViewById(R.id.ib_face);
			imageButton.setVisibility(View.VISIBLE);
			FaceExpressionView faceView = new FaceExpressionView(activity, maxEms);
			faceContainer = (LinearLayout) fView.findViewById(R.id.fl_face_fragment);
			faceContainer.addView(faceView);
			faceView.setFaceText(editText);
			// The panel starts hidden until FaceToggleListener shows it.
			faceContainer.setVisibility(View.GONE);
			imageButton.setOnClickListener(new FaceToggleListener(this));
			editText.setOnClickListener(new FaceHideListener(this));
			// Looked up in the activity rather than fView, so the activity layout must contain
			// keyboardLinearLayout.
			KeyboardLinearLayout keyboardLinearLayout = (KeyboardLinearLayout) activity
					.findViewById(R.id.keyboardLinearLayout);
			keyboardLinearLayout.setOnkbdStateListener(keyboardListener);
		} else {
			View fresideMenu = fView.findViewById(R.id.fl_face_fragment);
			((LinearLayout) fView).removeView(fresideMenu);
		}
		if (speechEnabled) {
			View imageButton = fView.findViewById(R.id.ib_speech);
			imageButton.setVisibility(View.VISIBLE);
			speechRecognizer = new VoiceInput(editText, editText.getContext());
			imageButton.setOnClickListener(new SpeechClickListener(this));
		}
	}

	@Override
	public void addViewAt(LinearLayout parent, Activity activity, int index) {
		view = View.inflate(activity, R.layout.item_work_mutil_input_layout, null);
		TextView nametv = (TextView) view.findViewById(R.id.tv_name);
		ImageView mustImage = (ImageView) view.findViewById(R.id.iv_must);
		nametv.setText(labelName);
		editText = (EditText) view.findViewById(R.id.edt_input);
		editText.setHint("请输入" + labelName);
		// The draft goes through FaceManager.parseExpressions before display; setText runs before
		// initExtras adds the counter watcher, so restoring the draft does not save it again.
		if (!TextUtils.isEmpty(draftKey)) {
			SpannableString spannableString = FaceManager.getInstance().parseExpressions(editText.getContext(),
					UserPreferences.getValue(draftKey));
			AppLog.e("WorkInput-addView", spannableString.toString());
			editText.setText(spannableString);
		}
		editText.setOnFocusChangeListener(new InputFocusListener(this));

		initExtras(activity, view);
		// The filter is set after the draft is restored and applies to later edits, so an existing
		// draft longer than maxEms is not cut here.
		InputFilter[] filters = new InputFilter[1];
		InputFilter lengthFilter = new InputFilter.LengthFilter(maxEms);
		filters[0] = lengthFilter;
		editText.setFilters(filters);
		// A negative index appends and records the last child position; any other index inserts
		// there.
		if (index < 0) {
			parent.addView(view);
			viewIndex = parent.getChildCount() - 1;
		} else {
			parent.addView(view, index);
			viewIndex = index;
		}
		if (filled) {
			mustImage.setVisibility(View.VISIBLE);
		} else {
			mustImage.setVisibility(View.INVISIBLE);
		}
		// Set last, and FaceToggleListener uses it only when clicked.
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void clearDraft() {
		// Overwrites the draft with an empty string instead of removing the key.
		UserPreferences.saveValue(draftKey, "");
	}

	@Override
	public boolean isValid() {
		// Checks the untrimmed text, so a required field holding only spaces passes.
		if (filled && TextUtils.isEmpty(editText.getText().toString())) {
			CommonUtils.showInfoMsg("请输入" + labelName);
			return false;
		}
		return true;
	}

	@Override
	public void onShow() {
		// Only present in speech mode; it is released each time the item is shown.
		if (speechRecognizer != null) {
			speechRecognizer.release();
		}
	}
}
