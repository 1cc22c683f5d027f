/*
 * Turns spoken input into text for one EditText through the speech recogniser and its dialog. A
 * constructor stores the field and context and calls initialize, which creates the recogniser, the
 * dialog and the preference store. The two listener objects receive this instance and read its
 * editText and context directly. startListening must come after construction: it pushes parameters
 * taken from preferences, attaches the result listener and opens the dialog only when the network
 * is available. release cancels and destroys the recogniser.
 */
package com.obnefen.zhcrm.utils.speech;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音进行操作类
 * 
 */

public class VoiceInput {
	/**
	 * These two fields stay package-private because DialogResultListener and InitCallback read
	 * them.
	 */
	EditText editText;
	Context context;

	private SpeechRecognizer recognizer;
	private RecognizerDialog dialog;
	private SharedPreferences prefs;
	/**
	 * Used only as the fallback punctuation value; a stored preference overrides it in
	 * applyParameters.
	 */
	private String punctuation = "1"; // 语音有标点为1 无标点为0
	/**
	 * 初始化监听器
	 */
	private InitListener initListener = new InitCallback(this);
	/**
	 * 语音听写UI监听器
	 */
	private RecognizerDialogListener dialogListener = new DialogResultListener(
			this);

	/**
	 * @param editText
	 *            输入的结果将输入到此editText中
	 * @param context
	 */
	public VoiceInput(EditText editText, Context context) {
		this.editText = editText;
		this.context = context;
		initialize();
	}

	/**
	 * @param editText
	 *            输入的结果将输入到此editText中
	 * @param context
	 * @param punctuated
	 *            结果是否带标点
	 */
	public VoiceInput(EditText editText, Context context, boolean punctuated) {
		this.editText = editText;
		this.context = context;
		// A true value gives "1", which asks for punctuated results; false gives "0".
		if (punctuated) {
			punctuation = "1"; // 语音有标点
		} else {
			punctuation = "0"; // 无标点
		}
		initialize();
	}

	/**
	 * Both constructors call this, so the recogniser, dialog and preferences exist before any
	 * other method runs; it uses the application context for the recogniser and the given context
	 * for the dialog.
	 */
	public void initialize() {
		// 初始化识别对象
		recognizer = SpeechRecognizer.createRecognizer(JYApplication.getInstance(), initListener);
		/**
		 * 初始化听写Dialog
		 */
		dialog = new RecognizerDialog(context, initListener);

		// 初始化SharedPreferences
		prefs = context.getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
	}

	/**
	 * 结束并销毁语音监听...
	 */
	public void release() {
		// 退出时释放连接
		recognizer.cancel();
		// cancel runs first so an ongoing session stops before destroy.
		recognizer.destroy();
	}

	/**
	 * 开始监听本地语音并 将监听到的本地语音内容转换为text内容， 并 在 此类的 editText里显示
	 */
	public void startListening() {
		// Parameters are reapplied on every start, so preference changes take effect the next time
		// listening begins.
		applyParameters();
		dialog.setListener(dialogListener);

		// With no network only a message is shown and the dialog never opens.
		if(!NetworkChecker.isNetworkAvailable(context)){
			//如果当前网络不可用则提示不可用
			CommonUtils.showInfoMsg((CharSequence) "当前网络不可用");
		}
		else{
			dialog.show();
		}
		
	}

	/**
	 * 解析听写结果json，拼接为文本
	 */
	public static String parseResult(String results) {
		// On any parse exception the words appended so far are still returned, and an unparsable
		// string yields "".
		StringBuffer ret = new StringBuffer();
		try {
			String voiceCo = results;
			JSONTokener tokener = new JSONTokener(voiceCo);
			JSONObject joResult = new JSONObject(tokener);
			// Example: {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好".
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate per word is taken; an empty cw array throws and stops
				// parsing there.
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * The call that clears all parameters comes first, so no earlier setting carries over.
	 * Timeouts are read as strings, defaulting to 4000 and 1000.
	 */
	public void applyParameters() {
		// 清空参数
		recognizer.setParameter(SpeechConstant.PARAMS, null);

		// The default "mandarin" is used as the accent for Chinese.
		String lag = prefs.getString("iat_language_preference", "mandarin");
		// For "en_us" no accent is set; any other value selects Chinese and is passed on as the
		// accent.
		if (lag.equals("en_us")) {
			// 设置引擎语言
			recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置引擎语言
			recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			recognizer.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter(SpeechConstant.VAD_BOS,
				prefs.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter(SpeechConstant.VAD_EOS,
				prefs.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter(SpeechConstant.ASR_PTT,
				prefs.getString("iat_punc_preference", punctuation));

		// 设置音频保存路径
		recognizer.setParameter(
				SpeechConstant.ASR_AUDIO_PATH,
				FileUtils.getDirectory().getPath()
						+ "/wavaudio.pcm");
	}

}
