/*
 * Shows the stored upload tasks in a list whose header row opens a file chooser. Files returned by
 * the chooser are read from BitmapUtils.cache, turned into upload items and sent through a network
 * check. On Wi-Fi the check uploads at once, on CMNET/CMWAP it shows a dialog first, and on any
 * other network it shows an error. An upload starts with an apply request to UPLOAD_APPLY_URL, and
 * OssUploadCallback handles the reply. A one-second Timer posts messages to UploadHandler; it
 * starts on open when the application reports uploads in progress, restarts with each upload and
 * stops in onDestroy.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.attachment.activity.FileChooserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddUpLoadActivity extends JYActivity  {
	ArrayList<SimpleItemBean> uploadRecords=new ArrayList<>();
	@InjectView(id = R.id.lv_record)    private ListView lv_record;
	CommonAdapter<SimpleItemBean> uploadAdapter;
	private View headerView;
	private int requestCodeFileChooser=100;
	String folderId,folderName;

	Timer refreshTimer;
	/**
	 * The message code for timer ticks; onDestroy removes pending messages by this value.
	 */
	int refreshMessageWhat=1;
	private Handler refreshHandler = new UploadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addupload);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("上传列表");
		folderId=getIntent().getStringExtra("folderId");
		folderName=getIntent().getStringExtra("folderName");

		initUploadList();
		// The timer starts on open only while the application reports that an upload is running.
		if(!JYApplication.getInstance().isUploadIdle()){
			startRefreshTimer();
		}
	}

	private void initUploadList(){
		headerView = LayoutInflater.from(getSelf()).inflate(R.layout.activity_addupload_head, null);

		TextView tv_addFile=(TextView)headerView.findViewById(R.id.tv_addFile);
		tv_addFile.setOnClickListener(new UploadClickListener(this));
		lv_record.addHeaderView(headerView);
		// The list is replaced by the database result before the adapter is built on it.
		uploadRecords=DBManager.getInstance().getUploadTasks();
		uploadAdapter=new UploadListAdapter(this,getSelf(),uploadRecords, R.layout.activity_addupload_item);
		lv_record.setAdapter(uploadAdapter);
		lv_record.setOnItemClickListener(new UploadItemClickListener());
		uploadAdapter.refreshList(uploadRecords);
		uploadAdapter.setNeedListEmptyHint(true);
	}

	class UploadItemClickListener implements AdapterView.OnItemClickListener{
		final AddUpLoadActivity activity = AddUpLoadActivity.this;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include the header row, so subtracting the header count gives the data
			// index; with one header, a tap on the header gives -1 and is ignored, and a tap at
			// position 3 gives index 2.
			if(position - lv_record.getHeaderViewsCount()!=-1){
				final SimpleItemBean item = uploadRecords.get(position - lv_record.getHeaderViewsCount());
				// The action dialog appears only for status -1, or for status 0 when no upload is
				// running.
				if (item.getUploadStatus() == -1
						|| (item.getUploadStatus() == 0 && JYApplication.getInstance().isUploadIdle()))
					CommonUtils.buildListDialog(getSelf(), "提示", new CharSequence[]{"继续下载", "删除"},
							new RemoveFileDialogListener(this, item)).show();
			}

		}
	}
	class RefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// The tick runs on the Timer's own thread, so it only passes a message to
			// refreshHandler instead of touching views.
			refreshHandler.obtainMessage(refreshMessageWhat).sendToTarget();
		}
	}
	final void openFileChooser(){
		Intent i = new Intent(this, FileChooserActivity.class);
		try {
			// Resets the shared static attachments list before the chooser opens.
			SendFaxActivity.attachments = new ArrayList<>();
			i.putExtra("CURRENT_FILE_SIZE", 10);
			startActivityForResult(i, this.requestCodeFileChooser);
		} catch (ActivityNotFoundException e) { }
	}

	public void uploadFile(SimpleItemBean item){
		// A name without a dot is rejected with a toast, and no request or timer is started.
		if(!item.getName().contains(".")){
			CommonUtils.showToast(getSelf(),"文件格式不正确");
		}else{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			startRefreshTimer();
			params.add(new BasicNameValuePair("aliyun_tatalFileSize", item.getSize()+""));
			postUploadRequest(ApiConfig.UPLOAD_APPLY_URL,params,item);
		}
	}

	/**
	 * Only a confirmed item goes on to the network check; onActivityResult always passes true.
	 */
	public void uploadIfConfirmed(SimpleItemBean uploadItem, boolean confirmed) {
		if (!confirmed)
			return;
		checkNetworkBeforeUpload(uploadItem);
	}

	public void postUploadRequest(String url,List<NameValuePair> params,final SimpleItemBean uploadItem){
		NetUtils.postAsync(url,false,params,new OssUploadCallback(this,url,uploadItem));
	}

	public void checkNetworkBeforeUpload(SimpleItemBean uploadItem) {
		NetworkChecker.NetworkType networkType = NetworkChecker.getNetworkType(getSelf());
		// CMNET and CMWAP count as mobile data, so the user is asked before any traffic is used.
		if ((networkType == NetworkChecker.NetworkType.CMNET || networkType == NetworkChecker.NetworkType.CMWAP)) {
			showMobileDataWarning(uploadItem);
		} else if (networkType == NetworkChecker.NetworkType.wifi) {
			uploadFile(uploadItem);
		} else {
			CommonUtils.showInfoMsg("您的手机网络不可用！");
		}
	}

	public void showMobileDataWarning(SimpleItemBean uploadItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
		builder.setTitle("提示");
		builder.setMessage("上传文件需要使用您手机的网络流量，是否继续？");
		builder.setNegativeButton(R.string.btn_positive, new ConfirmDeleteListener(this, uploadItem));
		builder.setPositiveButton(R.string.btn_negative, new CancelDialogListener(this));
		builder.show();
	}

	/**
	 * Any earlier timer is cancelled first so only one runs; the first tick comes at once, then
	 * one every 1000 ms.
	 */
	public void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshTimerTask(), 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int i = 0;
		// The chooser signals success with result code 110 and leaves its picks in
		// BitmapUtils.cache, not in the intent.
		if ((this.requestCodeFileChooser == requestCode) && (resultCode == 110)) {
			ArrayList<FileInfo> files = new ArrayList<>();
			double selectedFileSize = 0;
			for (Map.Entry<String,FileInfo> entry : BitmapUtils.cache.entrySet()) {
				FileInfo fileInfo=entry.getValue();
				selectedFileSize += fileInfo.getSize();
				files.add(fileInfo);
			}
			// Emptying the cache keeps files from this pick out of the next one.
			BitmapUtils.cache.clear();
			for (i = 0; i < files.size(); ++i) {
				SimpleItemBean uploadItem = new SimpleItemBean(files.get(i));
				// Each file runs its own network check, so on mobile data the user sees one dialog
				// per file.
				this.uploadIfConfirmed(uploadItem, true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks so the handler gets no messages after the screen
		// is destroyed.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshHandler.removeMessages(refreshMessageWhat);
		super.onDestroy();
	}
}
