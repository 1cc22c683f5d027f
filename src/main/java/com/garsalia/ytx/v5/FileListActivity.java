/*
 * Lets the user pick fax attachments from earlier fax records or from the device's file browser,
 * then returns the picks to its caller. onCreate works out how many more files may be added, and
 * each button opens a child picker with that count. onActivityResult turns what the picker returns
 * into a list of AttachmentBean under "fileBeans", sets result -1 (RESULT_OK) and finishes.
 */
package com.garsalia.ytx.v5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v3.SendFaxActivity;
import com.garsalia.ytx.v3.file.FileItem;
import com.garsalia.ytx.v3.file.FileSelection;
import com.garsalia.ytx.v3.filechoose.FileChooserActivity;
import com.obnefen.zhcrm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileListActivity extends JYActivity {

	/** 允许最多剩余多少文件 **/
	private int remainingCount = 0;

	@Override
	public void buttOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_netFile: // 从传真记录中选择文件
			Intent i = new Intent(this, FileRecordActivity.class);
			i.putExtra("type", 0);
			i.putExtra("", getIntent().getIntExtra("intentType", 0));
			i.putExtra("CURRENT_FILE_SIZE", remainingCount);
			// Request code 101 is what onActivityResult matches to read the "downLoadBeans" extra
			// from the record screen.
			startActivityForResult(i, 101);
			break;
		case R.id.btn_LoactionFile: // 从文件浏览选择文件
			try {
				Intent intent = new Intent(this, FileChooserActivity.class);

				List<String> extensionsFilter = new ArrayList<String>();

				intent.putExtra("type", 20);
				intent.putExtra("CURRENT_FILE_SIZE", remainingCount);
				intent.putStringArrayListExtra("filter_extension",
						(ArrayList<String>) extensionsFilter);
				// Request code 100 is matched in onActivityResult, which accepts only result code
				// 110 and takes the picked files from FileSelection.selectedFiles rather than from
				// the returned intent.
				startActivityForResult(intent, 100);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<FileItem> addexBean = new ArrayList<FileItem>();
		List<AttachmentBean> attachBean = new ArrayList<AttachmentBean>();
		Intent i = new Intent();
		// A missing result intent ends handling here, except for request 100, whose files come
		// from the shared static map.
		if (data == null && requestCode != 100) {

			return;

		} else {
			switch (requestCode) {
			case 100:// 从文件管理器
				if (resultCode == 110) {
					for (Map.Entry<String, FileItem> entry : FileSelection.selectedFiles
							.entrySet()) {
						addexBean.add(entry.getValue());
					}
					// The shared selection map is emptied once copied, so a later browse does not
					// return these files again.
					FileSelection.selectedFiles.clear();

					for (int l = 0; l < addexBean.size(); l++) {
						AttachmentBean bean = new AttachmentBean();
						bean.setFileName(addexBean.get(l).getFileName());
						bean.setFilePath(addexBean.get(l).getFilePath());
						bean.setFileSize(addexBean.get(l).getFileSize());
						attachBean.add(bean);
					}
					i.putExtra("fileBeans", (Serializable) attachBean);
					setResult(-1, i);
					finish();
				}
				break;
			case 101:// 从传真记录获得文件
				i.putExtra("fileBeans",
						(Serializable) data.getSerializableExtra("downLoadBeans"));
				setResult(-1, i);
				finish();
				break;

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_filelist);
		((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment)).setTitle("选择文件");
		// The caller passes how many files it already holds; with 3 already attached,
		// remainingCount becomes 7 of the 10 allowed.
		remainingCount = 10 - getIntent().getIntExtra("CURRENT_FILE_SIZE", 0);
		// The static attachment list on SendFaxActivity is replaced with an empty one each time
		// this screen opens.
		SendFaxActivity.fileBeans = new ArrayList<AttachmentBean>();
	}

}
