/*
 * Lists download records from DBManager; tapping one rebuilds an Attachment from the stored fields
 * and opens DownloadAttachmentActivity with it.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.downLoad.DownloadAttachmentActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;

public class DownLoadRecordActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)    private RecordListview lv_record;
	private ArrayList<Attachment> records=new ArrayList<>();
	private CommonAdapter<Attachment> recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_down_load_record);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("下载记录");
		loadDownloadRecords();
	}

	public void loadDownloadRecords() {
		// Each call reads the records again and builds a new adapter on them.
		records=DBManager.getInstance().getDownloadingFiles();
		recordAdapter=new DownloadRecordAdapter(this,getSelf(),records, R.layout.activity_download_record_item);
		lv_record.setAdapter(recordAdapter);
		recordAdapter.refreshList(records);
		recordAdapter.setNeedListEmptyHint(true);
		lv_record.setOnItemClickListener(new DownloadItemClickListener());
	}

	class DownloadItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting the header count turns the tapped position into an index into records.
			Attachment record=records.get(position - lv_record.getHeaderViewsCount());
			String url=record.getRemoteUrl();
			String fileName=record.getPreviewUrl();
			// The name argument joins the stored remote url and the preview-url field with a dot,
			// and the record id is passed as a string.
			Attachment downloadBean = new Attachment(url+"."+fileName,record.getFileSize(),record.getRecordId() + ""
					,record.getAddTime(), record.getLocalPath());
			downloadBean.setPreviewUrl(record.getPreviewUrl());
			downloadBean.setStatus(1);
			// This changes the record in the list, not downloadBean, which is the object put into
			// the intent.
			record.setAttachmentId(record.getRecordId()+"");
			Intent i=new Intent(getSelf(),DownloadAttachmentActivity.class);
			i.putExtra("downloadBean",downloadBean);
			startActivity(i);
		}
	}
}
