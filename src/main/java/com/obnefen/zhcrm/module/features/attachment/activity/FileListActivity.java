/*
 * Offers two sources for attachments: picking from the server list (FileRecordActivity, request
 * 101) or from local storage (FileChooserActivity, request 100). Both are limited to the remaining
 * slots out of 10. Each result is turned into a "fileBeans" extra and returned to the caller with
 * RESULT_OK. Local picks are read from the static BitmapUtils.cache after the chooser finishes
 * with code 110, then the cache is cleared.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 文件列表界面
 */
public class FileListActivity extends JYActivity {

	/**
	 * Set in onCreate as 10 minus the count the caller already holds.
	 */
	private int remainingFileCount = 0; // 剩余可添加的文件个数

	/**
	 * Public view handler that dispatches by view id.
	 */
	public void buttOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_netFile:
			Intent intent1 = new Intent(FileListActivity.this, FileRecordActivity.class);
			intent1.putExtra("type", 0);
			intent1.putExtra("", getIntent().getIntExtra("intentType", 0));

			intent1.putExtra("CURRENT_FILE_SIZE", remainingFileCount);
			// Request code 101 is handled by forwarding "downLoadBeans" in onActivityResult.
			startActivityForResult(intent1, 101);
			break;
		case R.id.btn_LoactionFile:
			Intent intent = null;
			try {
				intent = new Intent(this, FileChooserActivity.class);
				ArrayList<String> filters = new ArrayList<String>();
				// Type 20 makes the chooser enforce CURRENT_FILE_SIZE as its own limit.
				intent.putExtra("type", 20);
				intent.putExtra("CURRENT_FILE_SIZE", remainingFileCount);
				// The filter list is empty; the chooser uppercases it unchanged.
				intent.putStringArrayListExtra("filter_extension", filters);
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<FileInfo> recordedVideoInfoList = new ArrayList<FileInfo>();
		ArrayList<Attachment> newInfoList = new ArrayList<Attachment>();
		Intent it = new Intent();
		switch (requestCode) {
		case 100:

			// Result code 110 is the chooser's commit; the selections are in BitmapUtils.cache.
			if (resultCode == 110) {

				// The selections are copied out first, because the cache is cleared right after.
				for (Map.Entry<String, FileInfo> entry : BitmapUtils.cache.entrySet()) {

					recordedVideoInfoList.add(entry.getValue());

				}
				/**
				 * 执行清除所有
				 */

				BitmapUtils.cache.clear();
				for (int i = 0; i < recordedVideoInfoList.size(); i++) {

					// Each FileInfo becomes an Attachment with its name, size and local path; the
					// path is also stored as the uploader id.
					Attachment newInfo = new Attachment();
					newInfo.setFileName(recordedVideoInfoList.get(i).getName());
					newInfo.setFileSize(recordedVideoInfoList.get(i).getSize());
					newInfo.setLocalPath(recordedVideoInfoList.get(i).getPath());
					newInfo.setUploaderId(recordedVideoInfoList.get(i).getPath());
					newInfoList.add(newInfo);

				}
				it.putExtra("fileBeans", newInfoList);
				setResult(RESULT_OK, it);
				finish();
			}

			break;
		case 101:
			// A cancelled server pick returns without setting a result, and this activity stays
			// open.
			if (data == null) {
				return;
			}
			it.putExtra("fileBeans", data.getSerializableExtra("downLoadBeans"));
			setResult(RESULT_OK, it);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_filelist);

		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择文件");
		// For example, a caller holding 3 files leaves 10 - 3 = 7 slots for either source.
		remainingFileCount = 10 - getIntent().getIntExtra("CURRENT_FILE_SIZE", 0);
		// Resets the static fax list so the chooser's count check subtracts nothing for it.
		SendFaxActivity.attachments = new ArrayList<FileInfo>();

	}
}
