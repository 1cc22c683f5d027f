/*
 * Shows one album's photos in a grid for picking, reading the album by the "position" extra from
 * the static V5_ChoosePhotoActivity.albums list and drawing it through PhotoListAdapter. onCreate
 * sets the title from the album's group name and sets photos before initPhotoGrid runs, since that
 * method reads the list without a check. Picks are counted in the shared BitmapUtils.cache. The
 * done label starts from the cache size, V5ChoicePhotoCountListener keeps it current, and
 * V5ChoicePhotoDoneClickListener handles the button.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.image.adapter.PhotoListAdapter;
import com.obnefen.zhcrm.module.features.image.helper.AlbumHelper;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.List;

/**
 * 照片
 */
public class V5_ChoicePhotoActivity extends JYActivity {

	@InjectView(id = R.id.gv_photo)
	private GridView gridView;
	@InjectView(id = R.id.btn_commit2)
	Button btn_commit;
	/**
	 * Items of the chosen album; stays null if the album cannot be found.
	 */
	List<FileInfo> photos;
	PhotoListAdapter adapter;

	AlbumHelper imageHelper;

	private void initPhotoGrid() {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Only albums above 300 items get fast scroll, so 300 photos do not.
		if (photos.size() > 300) {
			gridView.setFastScrollEnabled(true);
		}
		adapter = new PhotoListAdapter(this, photos);
		gridView.setAdapter(adapter);

		// Because the cache is static, picks can already be counted when the grid opens; one
		// cached bitmap gives "完成(1)".
		if (BitmapUtils.cache.size() > 0) {
			btn_commit.setText("完成(" + BitmapUtils.cache.size() + ")");
		} else {
			btn_commit.setText("完成");
		}

		/** 数量监听 */
		adapter.setListener(new V5ChoicePhotoCountListener(this));
		/** 列表项目点击 */
		gridView.setOnItemClickListener(new V5ChoicePhotoItemClickListener(this));
		/** 滚动监听 */
		gridView.setOnScrollListener(new V5ChoicePhotoScrollListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephoto);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		imageHelper = AlbumHelper.getInstance();
		imageHelper.init(getApplicationContext());
		try {
			// An index past the end, such as 4 with 2 albums, throws and goes to the catch. A null
			// albums list skips the lookup and leaves photos null.
			int position = getIntent().getIntExtra("position", 0);
			if (V5_ChoosePhotoActivity.albums != null) {
				String groupName = V5_ChoosePhotoActivity.albums.get(position).groupName;
				if (TextUtils.isEmpty(groupName)) {
					titleFragment.setTitle("选择图片");
				} else {
					titleFragment.setTitle(groupName);
				}
				photos = V5_ChoosePhotoActivity.albums.get(position).items;
			}
		} catch (Exception e) {
			CommonUtils.showToast(this, "对不起,获取图片信息错误!");
			finish();
			e.printStackTrace();
		}
		// This catches a null albums list or a null items list. Returning stops initPhotoGrid
		// from dereferencing photos.
		if (photos == null) {
			CommonUtils.showToast(this, "对不起,获取图片信息错误!");
			finish();
			return;
		}

		initPhotoGrid();
		/** 完成按钮 */
		btn_commit.setOnClickListener(new V5ChoicePhotoDoneClickListener(
				V5_ChoicePhotoActivity.this));
	}

	/**
	 * onStart and onStop only call the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
