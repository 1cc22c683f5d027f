/*
 * Shows one fax record passed in the intent extra "bean", with two tabs: a paged record list fed
 * through FaxRecordDetailAdapter and recordHandler, and a list of the fax's files fetched when the
 * second tab is chosen. Each file row offers download and preview; preview opens a copy already
 * saved in the fax folder, otherwise both start a FileDownloader request whose callback gets the
 * file name and a download flag. saveFile writes received bytes into that folder after checking
 * the name resolves inside it. Clicking a file row expands its operation panel and collapses the
 * one open before.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.bean.FaxFile;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.file.MimeTypeResolver;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.record.adapter.FaxRecordDetailAdapter;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.http.FileDownloader;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;
import com.obnefen.zhcrm.widget.tabview.TitleTabView.OnTabClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 传真记录详情
 */
@SuppressLint("HandlerLeak")
public class FaxRecordDetailsActivity extends JYActivity {

	LoadingDialog progressDialog;

	@InjectView(id=R.id.tv_fileSize)
	TextView tv_fileSize;
	
	/** 详情数据 */
	private CustomerInfo record;
	
	/** 传真记录 */
	@InjectView(id=R.id.lv_record)
	RecordListview lv_record;
	
	FaxRecordDetailAdapter recordAdapter;
	
	/** 传真文件 */
	@InjectView(id=R.id.lv_files, itemClick="opearteItemClick")
	ListView lv_files;
	
	FaxFileAdapter fileAdapter;
	/**
	 * Backs FaxFileAdapter; FaxFileClickListener and opearteItemClick index into it by list
	 * position.
	 */
	List<FaxFile> files = new ArrayList<FaxFile>();
	
	// 时间
	@InjectView(id=R.id.tv_time)
	private TextView tv_time;
	
	@InjectView(id=R.id.titletabview)
	private TitleTabView titleTabView;
	
	/**
	 * Handed to FaxRecordDetailAdapter in initRecordList together with the customer id.
	 */
	private Handler recordHandler = new FaxRecordHandler(this);
	
	/**
	 * Operation panel of the file row currently expanded, or null when none is, so at most one
	 * panel is open at a time.
	 */
	private View expandedOperateLayout = null;
	private ImageView selectedIcon;
	
	/**
	 * Created per row in getView with that row's position, so one listener serves both the
	 * download and the preview button.
	 */
	public class FaxFileClickListener implements android.view.View.OnClickListener {
		
		private int position = -1;
		
		public FaxFileClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(position==-1) return;
			FaxFile faxFile = files.get(position);
			switch (v.getId()) {
			case R.id.btn_down:
				// 下载
				progressDialog = LoadingDialog.showLoadingDialog(null, "正在下载中...");
				downloadFile(faxFile.getFileName(), faxFile.getFileId()+"", faxFile.getFileFlag(), faxFile.getTableFlag(), true);
				break;
			case R.id.btn_preview:
				// 预览，本地已有文件时直接打开
				File faxDir = getFaxDir();
				File savedFile = new File(faxDir, faxFile.getFileName());
				if(savedFile.exists()){
					openFile(savedFile);
				}else{
					progressDialog = LoadingDialog.showLoadingDialog(null, "正在下载中...");
					downloadFile(faxFile.getFileName(), faxFile.getFileId()+"", faxFile.getFileFlag(), faxFile.getTableFlag(), false);
				}
				break;
			}
		}
	}
	
	/**
	 * Asks the system to view the file with a MIME type guessed from its path; any exception, such
	 * as no app being able to handle it, is caught and shown as a failure message.
	 */
	void openFile(File file) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新任务中打开
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = new MimeTypeResolver().getMimeType(file.getAbsolutePath());
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		} catch (Exception e) {
			CommonUtils.showInfoMsg("对不起,打开文件失败!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载附件
	 */
	private void downloadFile(String fileName, String fileId, String fileFlag, String tableFlag, boolean isDown) {
		FileDownloader downloader = new FileDownloader();
		downloader.setTimeout(60*1000);
		String[] mimeTypes = { "image/png", "image/jpeg", "image/gif", "text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "image/bmp", "image/tiff", "image/x-icon", "text/html; charset=gbk", "application/octet-stream; charset=gbk" };
		// The query is appended straight to FILE_DOWNLOAD_URL; for fileId 42, fileFlag "1" and
		// tableFlag "2" the tail is fileId=42&fileFlag=1&tableFlag=2.
		String url = ApiConfig.FILE_DOWNLOAD_URL + "fileId=" + fileId + "&fileFlag=" + fileFlag + "&tableFlag=" + tableFlag;
		downloader.download(url, new FaxFileDownloadCallback(this, mimeTypes, fileName, isDown));
	}
	
	class FaxFileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FaxFileViewHolder viewHolder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.v3_fax_files_record_item, null);
				viewHolder = new FaxFileViewHolder();
				viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.size = (TextView) view.findViewById(R.id.tv_size);
				viewHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				viewHolder.downButton = (Button) view.findViewById(R.id.btn_down);
				viewHolder.previewButton = (Button) view.findViewById(R.id.btn_preview);
				view.setTag(viewHolder);
			}else{
				viewHolder = (FaxFileViewHolder) view.getTag();
			}

			FaxFile faxFile = files.get(position);
			viewHolder.name.setText(faxFile.getFileName());

			// Saved state is checked on disk on each bind: a file already in the fax folder shows
			// its size marked as saved and hides the download button.
			File faxFile2 = new File(getFaxDir(), faxFile.getFileName());
			if(faxFile2.exists()){
				viewHolder.size.setText("(已保存" + faxFile.getSize() + ")");
				viewHolder.downButton.setVisibility(View.GONE);
			}else{
				viewHolder.size.setText(faxFile.getSize());
				viewHolder.downButton.setVisibility(View.VISIBLE);
			}
			viewHolder.icon.setImageResource(R.drawable.book_operate_detail_s);
			
			// A new listener is set on each bind because a recycled row may now show a different
			// position.
			FaxFileClickListener listener = new FaxFileClickListener(position);
			viewHolder.downButton.setOnClickListener(listener);
			viewHolder.previewButton.setOnClickListener(listener);
			return view;
		}
		
		private class FaxFileViewHolder {
			private TextView name;
			private TextView size;
			private ImageView icon;
			private Button downButton, previewButton;
		}
	}
	
	class FaxTabClickListener implements OnTabClickListener {

		@Override
		public void onTabClick(int index, String tabText) {
			switch (index) {
			case 0:
				showView(lv_record);
				hideView(lv_files);
				break;
			case 1:
				showView(lv_files);
				hideView(lv_record);
				loadFileList();
				break;
			}
		}
	}
	
	private void loadFileList() {
		// The request goes out only while fileAdapter is still null.
		if (fileAdapter == null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The fax file id travels in the record's priority field and the send date in its
			// address field, the same text shown in tv_time.
			NameValuePair valuePair1 = new BasicNameValuePair("faxFileId",record.getPriority()+"");
			NameValuePair valuePair2 = new BasicNameValuePair("sendDate",record.getAddress());
			params.add(valuePair1);
			params.add(valuePair2);
			NetUtils.postAsync(ApiConfig.FAX_FILE_LIST_URL, params,new FaxFileListCallback(this));
		}
	}
	
	private void initRecordList() {
		lv_record.setHeadRefresh(true);// 下拉刷新
		lv_record.setBottomRefresh(true);// 上拉加载
		recordAdapter = new FaxRecordDetailAdapter(FaxRecordDetailsActivity.this, recordHandler, record.getCustomerId()+"");
		// The first page is requested before the list is given the adapter; the rows come back
		// through recordHandler.
		recordAdapter.setLoading(true);
		// The refresh listener is attached only when head refresh is on, which the first line of
		// this method switches on.
		if(lv_record.isHeadRefresh()) lv_record.setListviewListener(new FaxRecordListviewListener(this));
		lv_record.setAdapter(recordAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_details_fax_layout);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("网络传真详情");

		// 数据检查
		record = (CustomerInfo) getIntent().getSerializableExtra("bean");
		// Without the bean extra the screen closes; the else branch keeps the rest of setup from
		// touching a null record.
		if (record == null) {
			finish();
		} else {
			titleTabView.setOnTabClickListener(new FaxTabClickListener());
			tv_time.setText(record.getAddress());
			initRecordList();
		}
	}
	
	/**
	 * Named by the itemClick attribute on lv_files. Clicking the expanded row again collapses it
	 * and clears expandedOperateLayout; clicking another row collapses the old panel and expands
	 * the new one.
	 */
	public void opearteItemClick(AdapterView<?> parent, View view, int position, long id){
		// 展开操作菜单
		View opearteLayout = view.findViewById(R.id.layout_operate);
		ImageView selectedIcon2 = (ImageView) view.findViewById(R.id.btn_check);
		selectedIcon2.setBackgroundResource(R.drawable.record_right_up);
		// The previous icon is set back to the right arrow; if it is the same row and its panel is
		// closed, the next check restores the up arrow, because that panel is about to open.
		if(selectedIcon!=null) selectedIcon.setBackgroundResource(R.drawable.record_right_arrow);
		if(selectedIcon ==selectedIcon2 && opearteLayout.getVisibility() == View.GONE){
			selectedIcon.setBackgroundResource(R.drawable.record_right_up);
		}
		selectedIcon = selectedIcon2;
		if(opearteLayout==expandedOperateLayout){
			opearteLayout.setVisibility((opearteLayout.getVisibility()==View.GONE) ? View.VISIBLE : View.GONE);
			expandedOperateLayout = null;
		}else{
			if(expandedOperateLayout!=null) expandedOperateLayout.setVisibility(View.GONE);
			expandedOperateLayout = opearteLayout;
			expandedOperateLayout.setVisibility(View.VISIBLE);
			// When the last row expands it is selected so the list scrolls to show its panel.
			if((position+1)==files.size()) lv_files.setSelection(position);
		}
	}
	
	/**
	 * The adapter's saved check, preview and saveFile all resolve names against this folder, so a
	 * file counts as saved once it exists here.
	 */
	final File getFaxDir(){
		File faxDir = FileUtils.getDirectory("/JXT/faxFiles/");
		return faxDir;
	}
	
	/**
	 * Returns the absolute path of the written file, or null when the name resolves outside the
	 * fax folder; exceptions are printed, not rethrown.
	 */
	public String saveFile(byte[] bytes, String fileName) {
		String path = null;
		try {
			File faxDir = getFaxDir();
			File faxFile2 = new File(faxDir, fileName);
			if (!isInsideDir(faxDir, faxFile2)) {
				throw new IOException("文件名无效: " + fileName);
			}
			path = faxFile2.getAbsolutePath();
			if (faxFile2.exists()) faxFile2.delete();
			faxFile2.createNewFile();
			FileOutputStream fos = new FileOutputStream(faxFile2);
			fos.write(bytes, 0, bytes.length);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Canonical paths resolve "..": the name "../a.pdf" ends outside faxFiles and fails. The
	 * trailing separator keeps a sibling such as faxFiles2 from passing the prefix test. A null
	 * dir falls back to the current directory.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		if (!base.endsWith(File.separator)) base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
