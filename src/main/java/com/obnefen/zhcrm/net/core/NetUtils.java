package com.obnefen.zhcrm.net.core;

import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.http.FileDownloader;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络通信管理模块，所有方法按照请求/响应参数分组。 <br/>
 * 
 *
 */
public class NetUtils {
	
	/**
	 * API POST调用，通过JSON进行通信。
	 *
	 * @param form NetRequest
	 */
	public static void execute(NetRequest form) {
		// Returns before the loading dialog is shown, so nothing needs to be dismissed.
		if (form == null || TextUtils.isEmpty(form.url)){
			AppLog.warn("JYNetUtils", "postByAsync url不能为Null");
			return;
		}
		//先显示loading框
		if (form.showProgress)
			JYApplication.getInstance().showLoading(form.progressTitle, form.progressMessage);
		// Handlers call listener methods without a null check, so a null listener is replaced
		// here.
		if (form.listener == null)
			form.listener = new EmptyNetListener();

		UserInfo userInfo = JYApplication.getInstance().userInfo;
		boolean isLogin = UserPreferences.isLogin();
		// Session fields are added only when both the stored login flag and the in-memory user
		// exist.
		if (isLogin && userInfo != null) {
			AppLog.info("JYNetUtils", " postByAsync  json pairs userId " + userInfo.getUserId());
			AppLog.info("JYNetUtils", " postByAsync  json pairs key");
			AppLog.info("JYNetUtils", " postByAsync  json pairs sessionId");

			form.params.put("userId", userInfo.getUserId());
			form.params.put("sessionId", userInfo.getSessionId());
		}

		// These common fields are put after the caller's pairs, so a caller value with the same
		// name is overwritten.
		form.params.put("device", "1");
		form.params.put("key", "YOUR_API_KEY");
		form.params.put("edition", CommonUtils.getVersionName());
		//platform
		if ("com.obnefen.zhcrm".equalsIgnoreCase("com.garsalia.gdjxt"))
			form.params.put("platform", "1");
		// The upgrade endpoint is the only request sent without the version field.
		if (!ApiConfig.IF_APP_UPGRADE.equals(form.url)){
			form.params.put("version", "11");
		}
		AppLog.info("JYNetUtils", " postByAsync  json all pairs  " + form.url);
		FileDownloader util = new FileDownloader();
		// The parseJson flag picks JSON or plain-text parsing; it does not control threading.
		if (form.parseJson)
			util.post(form.url, form.params, new PostJsonHandler(form));
		else
			util.post(form.url, form.params, new PostTextHandler(form));
	}


	/**
	 * 向服务器Post数据并接收返回的API响应。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。<br/>
	 * 如果需要显示等待对话框，等待对话框缺省标题为：请稍等，缺省消息为：正在加载中
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(String url, List<NameValuePair> pairs, NetListener listener){
		// Defaults: show exceptions, show progress, JSON response.
		postAsync(url, pairs, true, true, true, "请稍等", "正在加载中", listener);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应，使用指定的等待对话框标题和消息。
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param progressTitle 等待对话框标题
	 * @param progressMessage 等待对话框消息
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(String url, List<NameValuePair> pairs, String progressTitle, String progressMessage,
			NetListener listener){
		postAsync(url, pairs, true, true, true, progressTitle, progressMessage, listener);
	}


	/**
	 * 向服务器Post数据并接收返回的API响应。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param showException 是否提示异常信息
	 * @param showProgress 是否显示进度对话框
	 * @param parseJson 是否按JSON解析响应，为false时按文本返回
	 * @param progressTitle 等待对话框标题
	 * @param progressMessage 等待对话框消息
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(String url, List<NameValuePair> pairs, boolean showException, boolean showProgress,
			boolean parseJson, String progressTitle, String progressMessage, NetCallback listener){
		postAsync(url, pairs, null, showException, showProgress, parseJson, progressTitle, progressMessage, listener);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param files 附加文件列表，key对应服务器POST接收参数key，value对应文件
	 * @param showException 是否提示异常信息
	 * @param showProgress 是否显示进度对话框
	 * @param parseJson 是否按JSON解析响应，为false时按文本返回
	 * @param progressTitle 等待对话框标题
	 * @param progressMessage 等待对话框消息
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(String url, List<NameValuePair> pairs, HashMap<String,File> files, boolean showException, boolean showProgress,
								 boolean parseJson, String progressTitle, String progressMessage, NetCallback listener){
		if (TextUtils.isEmpty(url)){
			AppLog.warn("JYNetUtils", "postByAsync url不能为Null");
			return;
		}
		NetRequest form = new NetRequest(url, "POST");
		form.listener = listener;
		form.showException = showException;
		form.showProgress = showProgress;
		form.parseJson = parseJson;
		form.progressTitle = progressTitle;
		form.progressMessage = progressMessage;

		// A null pairs list is allowed and sends only the common fields.
		if(pairs != null) {
			for(NameValuePair pair : pairs) {
				form.params.put(pair.getName(), pair.getValue());
				AppLog.info("JYNetUtils", " postByAsync  json pairs " + pair.getName() + "---"+ pair.getValue());
			}
		}
		//上传文件
		if(files != null) {
			Iterator iter = files.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				File file = files.get(key);
				try {
					// A file that cannot be opened is left out and the request is still sent; the
					// log below still uses the file.
					form.params.put(key, file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				AppLog.info("JYNetUtils", " postByAsync  file pairs key:" + key + "---filePath:"+ file.getAbsolutePath());
			}
		}

		execute(form);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。<br/>
	 * 如果需要显示等待对话框，等待对话框缺省标题为：请稍等，缺省消息为：正在加载中
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param showProgress 是否显示进度对话框
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(String url, boolean showProgress, List<NameValuePair> pairs, NetListener listener){
		postAsync(url, pairs, true, showProgress, true, "请稍等", "正在加载中", listener);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。<br/>
	 * 如果需要显示等待对话框，等待对话框缺省标题为：请稍等，缺省消息为：正在加载中
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param showProgress 是否显示进度对话框
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsync(boolean showProgress, String url, List<NameValuePair> pairs, NetListener listener){
		// Same as the overload above; only the argument order differs.
		postAsync(url, pairs, true, showProgress, true, "请稍等", "正在加载中", listener);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应，并禁用进度对话框。<br/>
	 * 该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。<br/>
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsyncNoProgress(String url, List<NameValuePair> pairs, NetListener listener) {
		postAsync(url, pairs, true, false, true, "请稍等", "正在加载中", listener);
	}

	/**
	 * 向服务器Post数据并接收返回的API响应。该方法支持将Post表单作为List&lt;NameValuePair&gt;参数提供。
	 * 表单中的数据将作为API参数。<br/>
	 * 响应消息将被解析为NetResponse。<br/>
	 * 不显示等待框，也不提示异常信息。
	 * @param url API地址
	 * @param pairs Post表单（只支持文本数据）
	 * @param listener 收到结果后发送的消息
	 */
	public static void postAsyncSilent(String url, List<NameValuePair> pairs, NetListener listener) {
		// showException: false
		postAsync(url, pairs, false, false, true, "请稍等", "正在加载中", listener);
	}
}
