/*
 * Downloads an APK from the URL carried by an update intent, shows its progress in an ongoing
 * notification, then hands the file to the system package installer. onCreate builds the handler,
 * notification manager and notification that the worker-thread download later updates. onStart
 * filters which intents reach the IntentService queue, and onHandleIntent runs the download and
 * toasts on failure. Toasts are posted through a handler created in onCreate, so they run on the
 * main thread rather than the worker thread.
 */
package com.obnefen.update.lib;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadIntentService extends IntentService {

	/**
	 * onStart and onHandleIntent both compare against this action; intents with any other action
	 * reach the queue but do nothing in onHandleIntent.
	 */
	private static final String UPDATE_SERVICE_ACTION = "com.obnefen.service.DownLoadIntentService.UPDATE";
	/**
	 * The progress notification is posted, updated and cancelled under this one ID, so all those
	 * calls act on the same entry.
	 */
	private static final int NOTIFY_ID = 1;
	/**
	 * Minimum gap between progress-bar updates, so the notification is not refreshed for every
	 * buffer read.
	 */
	private static final int UPDATE_PROGRESS_INTERVAL_MS = 1 * 1000;

	/**
	 * Set by the first matching intent and never cleared, so later update intents to this instance
	 * are dropped.
	 */
	private boolean downloadStarted = false;
	private NotificationManager notificationManager;
	private Notification notification;
	private Handler handler = null;

	private class ToastRunnable implements Runnable {
		private int messageId = -1;

		public ToastRunnable(int messageId) {
			this.messageId = messageId;
		}

		@Override
		public void run() {
			Toast.makeText(DownLoadIntentService.this, messageId, Toast.LENGTH_SHORT).show();
		}
	}

	public DownLoadIntentService() {
		super("DownLoadIntentService");

	}

	/**
	 * 下载
	 * @param url
	 * @return 1:下载成功 0:下载异常 3:无网络或无数据
	 */
	private int downloadApk(String url) {
		// Result codes: 1 means downloaded and installer launched, 0 means an exception was
		// caught, 3 means no network or no input stream.
		int status = 0;
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			if (!isNetworkAvailable((this.getApplicationContext()))) {
				status = 3;
				return status;
			}

			HttpURLConnection connection;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("Referer", "http://www.vendor-site.example");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			inputStream = connection.getInputStream();
			// getContentLength returns -1 when the server sends no length; the progress code below
			// only uses total when it is positive.
			int total = connection.getContentLength();
			if (inputStream == null) {
				status = 3;
				return status;
			}

			File apkFile = null;
			// With external storage mounted, the file is written through a File object. Otherwise
			// it is written with openFileOutput, apkFile stays null, and the installer is not
			// launched after the download.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String apkName = "app.apk";
				// the app's own folder, which no other app can write; the file is made readable for the installer
				String tmpPath = getFilesDir().getAbsolutePath();
				File tmpFile = new File(tmpPath, apkName);
				tmpFile.mkdirs();
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				tmpFile.createNewFile();
				tmpFile.setReadable(true, false);
				apkFile = tmpFile;
			}
			if (apkFile != null) {
				out = new FileOutputStream(apkFile);
			} else {
				File file = getFileStreamPath("app.apk");
				if (file != null && file.exists()) {
					file.delete();
				}
				out = openFileOutput("app.apk", MODE_PRIVATE);
			}

			byte buf[] = new byte[8096];
			long receiveSize = 0;

			int read = 0;
			long uiUpdateTime = System.currentTimeMillis();
			while ((read = inputStream.read(buf)) != -1) {
				receiveSize += read;
				long currentUpdateTime = System.currentTimeMillis();
				// Progress is only shown when the server reports a content length.
				if (total > 0 && currentUpdateTime - uiUpdateTime >= UPDATE_PROGRESS_INTERVAL_MS) {
					// Update progress bar.
					int percent = (int) ((receiveSize * 100) / total);
					// receiveSize is a long, so receiveSize * 100 cannot overflow an int. For
					// example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25
					// percent.
					notification.contentView.setProgressBar(ResourceIds.ViewIds.download_pb, 100, percent, false);
					notificationManager.notify(NOTIFY_ID, notification);
					uiUpdateTime = currentUpdateTime;
				}
				out.write(buf, 0, read);
			}
			out.flush();
			// The notification is removed before the installer opens; if the download fails,
			// onHandleIntent cancels it instead.
			notificationManager.cancel(NOTIFY_ID);
			if (apkFile != null && !TextUtils.isEmpty("app.apk")) {
				installApk(apkFile, "app.apk");
			}
			status = 1;
		} catch (Exception e) {
			e.printStackTrace();
			status = 0;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Built once in onCreate and reused for every notify call. FLAG_ONLY_ALERT_ONCE keeps progress
	 * updates from replaying the DEFAULT_ALL sound and vibration, and FLAG_ONGOING_EVENT keeps the
	 * entry from being swiped away.
	 */
	private Notification buildNotification() {
		Notification notification = new Notification();
		notification.tickerText = getString(ResourceIds.StringIds.download_bar_title);
		notification.when = System.currentTimeMillis();
		notification.icon = ResourceIds.DrawableIds.ic_launcher_zhcrm;

		notification.defaults = Notification.DEFAULT_ALL;

		RemoteViews contentView = new RemoteViews(getPackageName(), ResourceIds.LayoutIds.download_notification);
		contentView.setTextViewText(ResourceIds.ViewIds.download_txt, getString(ResourceIds.StringIds.download_bar_title));
		contentView.setProgressBar(ResourceIds.ViewIds.download_pb, 100, 0, false);
		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		return notification;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service rather
	 * than an activity. When apkFile is null, the path is rebuilt from the files directory and
	 * apkName.
	 */
	private void installApk(File apkFile, String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (apkFile != null) {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(getFilesDir(), apkName)), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return info != null && info.isConnectedOrConnecting();
    }

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = buildNotification();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || downloadStarted) {
			return;
		}
		if (UPDATE_SERVICE_ACTION.equals(intent.getAction())) {
			downloadStarted = true;
			final String url = intent.getStringExtra("URL");
			if (!TextUtils.isEmpty(url)) {
				handler.post(new ToastRunnable(ResourceIds.StringIds.download_bar_title));
				notificationManager.notify(NOTIFY_ID, notification);
				// Runs synchronously on the IntentService worker thread. Both 0 and 3 lead to the
				// same failure toast.
				int status = downloadApk(url);
				if(status != 1){
					notificationManager.cancel(NOTIFY_ID);
					handler.post(new ToastRunnable(ResourceIds.StringIds.update_failed));
				}
				return;
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// super.onStart queues the intent for onHandleIntent. It is skipped only when the intent
		// has the update action and a download has already started.
		if (intent == null || 
			!intent.getAction().equals(UPDATE_SERVICE_ACTION) || 
			!downloadStarted) {
			super.onStart(intent, startId);
		}
	}
}
