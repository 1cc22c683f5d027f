/*
 * Lets the user pick a destination folder for a file, one level at a time, with the subfolders of
 * folderId loaded from FOLDER_LIST_URL into FolderAdapter. Tapping a folder opens another instance
 * of this screen for that folder with request code 101. When a deeper level reports RESULT_OK,
 * each level sets RESULT_OK and finishes, so the whole chain closes back to the first caller. A
 * RESULT_OK for request code 100 reloads the current level, and the bottom bar with the create and
 * save actions is hidden at the root.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ItemBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseFolderActivity extends JYActivity  {
	/**
	 * An int id where 0 stands for the root level; it is sent to the server as a decimal string.
	 */
	int folderId;
	String fileId;
	ArrayList<ItemBean> folders=new ArrayList<>();
	@InjectView(id = R.id.lv_record)    RecordListview lv_record;
	@InjectView(id = R.id.ll_bottom)    private LinearLayout ll_bottom;
	@InjectView(id = R.id.tv_createNewFolder)    private TextView tv_createNewFolder;
	@InjectView(id = R.id.tv_save)    private TextView tv_save;
	CommonAdapter<ItemBean> folderAdapter;
	Handler folderListHandler = new FolderListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_folder);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择文件夹");
		fileId=getIntent().getStringExtra("fileId");
		folderId=getIntent().getIntExtra("folderId", 0);
		// At the root the bottom bar is hidden, so creating or saving is possible only inside a
		// folder.
		if(folderId==0){
			ll_bottom.setVisibility(View.GONE);
		}else{
			ll_bottom.setVisibility(View.VISIBLE);
		}
		initFolderList();
		loadFolderList();

		tv_createNewFolder.setOnClickListener(new OpenAddFolderListener(this));
		tv_save.setOnClickListener(new MoveFilesListener(this));
	}
	private void initFolderList(){
		folderAdapter=new FolderAdapter(this,getSelf(),folders,R.layout.activity_choosefolder_item);

		lv_record.setAdapter(folderAdapter);
		lv_record.setOnItemClickListener(new FolderItemClickListener());
		folderAdapter.refreshList(folders);
	}
	private class FolderItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent i=new Intent(getSelf(),ChooseFolderActivity.class);
			i.putExtra("fileId",fileId);
			// The header count is subtracted to turn the list position into an index; fileId is
			// passed down so every level knows which file is being moved.
			i.putExtra("folderId", folders.get(position - lv_record.getHeaderViewsCount()).getId());
			ChooseFolderActivity.this.startActivityForResult(i,101);
		}
	}

	/**
	 * Requests posted here are answered by MoveResultCallback, which is given the url to tell
	 * requests apart.
	 */
	public void postFolderListRequest(List<NameValuePair> params,String url) {
		NetUtils.postAsync(url, params, new MoveResultCallback(this, url));
	}

	public void loadFolderList() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("folderId", folderId + ""));
		NetUtils.postAsync(ApiConfig.FOLDER_LIST_URL, params, new FolderListCallback(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed choice deeper in the chain is passed up by finishing this level with the
		// same result.
		if ((101 == requestCode) && (resultCode == RESULT_OK)) {
			ChooseFolderActivity.this.setResult(RESULT_OK);
			ChooseFolderActivity.this.finish();
		}else if ((100 == requestCode) && (resultCode == RESULT_OK)) {
			ChooseFolderActivity.this.loadFolderList();
		}
	}
}
