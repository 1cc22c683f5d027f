/*
 * Lists the photo albums in a grid as the first step of picking images. onCreate shows a loading
 * state, stores the pick limit from "max_choose" and runs V5ChoosePhotoLoader on a new thread.
 * showAlbums binds the static albums list with FolderAdapter and V5ChoosePhotoItemClickListener.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ItemGroup;
import com.obnefen.zhcrm.module.features.image.adapter.FolderAdapter;
import com.obnefen.zhcrm.module.features.image.helper.AlbumHelper;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class V5_ChoosePhotoActivity extends JYActivity {
	@InjectView(id = R.id.gv_album)
	private GridView gv_album;
	/**
	 * Static so V5_ChoicePhotoActivity can read an album from it by index.
	 */
	public static List<ItemGroup> albums = new ArrayList<ItemGroup>();// 相册数据
	FolderAdapter adapter;
	AlbumHelper imageHelper;

	Handler handler = new V5ChoosePhotoHandler(this);

	final void showAlbums() {
		adapter = new FolderAdapter(this, albums);
		gv_album.setAdapter(adapter);
		gv_album.setOnItemClickListener(new V5ChoosePhotoItemClickListener(
				this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 101 is passed up and this screen closes too, so both
		// screens end together.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephotoalbum);
		((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment)).setTitle("相册");

		imageHelper = AlbumHelper.getInstance();
		imageHelper.init(getApplicationContext());
		getLoadingHelper().showLoading("", "正在加载相册...");

		// The limit defaults to 1 when the extra is missing.
		BitmapUtils.defaultSampleSize = this.getIntent().getIntExtra(
				"max_choose", 1);

		new Thread(new V5ChoosePhotoLoader(this)).start();
	}
}
