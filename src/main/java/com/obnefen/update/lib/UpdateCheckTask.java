/*
 * Runs one update check off the UI thread: it posts the package name, version code and a device
 * value as a form to the upgrade endpoint and classifies the JSON reply. The outcome becomes a
 * code: 1 for update available, 2 for no update, and 0 for failure. It is then either sent to the
 * caller's Handler together with the JSON object, or, when only the update case is acted on, used
 * to show the update dialog on the UI thread.
 */
package com.obnefen.update.lib;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import com.obnefen.zhcrm.config.ApiConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckTask implements Runnable {
	
	final String packageName;
	final int versionCode;
	/**
	 * When true, every outcome goes to handler, which must then be non-null; when false, only an
	 * available update leads to any action.
	 */
	final Boolean useHandler;
	final Handler handler;
	final FragmentActivity activity;
	
	

    UpdateCheckTask(String packageName, int versionCode, Boolean useHandler, Handler handler, FragmentActivity activity) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.useHandler = useHandler;
        this.handler = handler;
        this.activity = activity;
    }
	
	@Override
	public void run() {
        String respInfo = null;
		JSONObject result = null;
		// Outcome code, also used as Message.what: 1 update, 2 no update, 0 failure.
		int what = 0;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		     parameters.add(new BasicNameValuePair("appPkg", packageName));
		     parameters.add(new BasicNameValuePair("versionCode", "" + versionCode));
		     parameters.add(new BasicNameValuePair("device", "1"));
		     // 创建链接
		     HttpClient httpClient = new DefaultHttpClient();
		     // 3000 ms for connecting and for each socket read; a timeout throws into the catch
		     // block and gives code 0.
		     HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
		     HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
			 HttpPost httpPost = new HttpPost(ApiConfig.IF_APP_UPGRADE);
		     httpPost.setEntity(new UrlEncodedFormEntity(parameters));
			 HttpResponse httpResponse = httpClient.execute(httpPost);
			 if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				respInfo = EntityUtils.toString(httpEntity, "utf-8");
				result = new JSONObject(respInfo);
				// Example: {"result":1,"update":1} gives 1, {"result":1,"update":0} gives 2, and a
				// reply without "result" reads as 0 through optInt.
				if (result.optInt("result") == 1) {
					// 1: 有更新
					if(result.optInt("update") == 1){
						what = 1;
					}else{
						// 2: 无更新
						what = 2;
					}
				} else {
					// 0: 服务器异常 / 其他异常
					what = 0;
				}
			 } else {
 				// On a non-200 status, a result 0 object with a message is built so the receiver
 				// still gets something it can display.
 				result = new JSONObject();
				result.put("result", 0);
				result.put("msg", "服务器状态异常，请稍后重试");
				what = 0;
			 }
		} catch (Exception e) {
			e.printStackTrace();
			result = new JSONObject();
			try {
				result.put("result", 0);
				result.put("msg", "服务器状态异常，请稍后重试");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			what = 0;
		}finally {
			// On the handler path, failures and "no update" are posted too; otherwise both are
			// dropped.
			if(useHandler){
				handler.sendMessage(handler.obtainMessage(what, result));
			}else if(what == 1){
				// Copied into a final local so the anonymous Runnable can capture it.
				final JSONObject info = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have begun finishing during the request, so the dialog
						// is skipped then.
						if (!activity.isFinishing()) {
							UpdateChecker.showUpdateDialog(activity, info);
						}
					}
				});
			}
		}
	}

}
