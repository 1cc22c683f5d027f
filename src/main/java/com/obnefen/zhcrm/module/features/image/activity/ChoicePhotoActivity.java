/*
 * Shows the photos of one album in a grid for picking and returns RESULT_OK through
 * CommitClickListener. onCreate finds the album by the "position" extra in the static
 * ChoicePhotoAlbumActivity.albums list and titles the screen with its group name. It sets photos
 * before calling initPhotoGrid, which reads the list without a check. The number of picks lives in
 * the shared BitmapUtils.cache, so the done label starts from its size and SelectCountListener
 * updates it as the adapter reports changes.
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
import com.obnefen.zhcrm.module.features.image.adapter.PhotoGridAdapter;
import com.obnefen.zhcrm.module.features.image.helper.AlbumHelper;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.util.List;

public class ChoicePhotoActivity extends JYActivity {

	@InjectView(id = R.id.gv_photo)
	private GridView gridView;
	@InjectView(id = R.id.btn_commit2)
	Button btn_commit;
	List<FileInfo> photos;
	PhotoGridAdapter adapter;

	AlbumHelper imageHelper;

	private void initPhotoGrid() {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Fast scroll is turned on only above 300 items, so 301 photos get it and 300 do not.
		if (photos.size() > 300) {
			gridView.setFastScrollEnabled(true);
		}
		adapter = new PhotoGridAdapter(this, photos);
		gridView.setAdapter(adapter);

		// The cache is static, so it can already hold picks when the grid opens; two cached
		// bitmaps give the label "完成(2)".
		if (BitmapUtils.cache.size() > 0) {
			btn_commit.setText("完成(" + BitmapUtils.cache.size() + ")");
		} else {
			btn_commit.setText("完成");
		}

		adapter.setListener(new SelectCountListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setOnScrollListener(new ChoicePhotoScrollListener(this));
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
			// A bad index, such as 5 when the list holds 3 albums, throws here and is handled by
			// the catch, which shows a toast and finishes.
			int position = getIntent().getIntExtra("position", 0);
			if (ChoicePhotoAlbumActivity.albums != null) {
				String groupName = ChoicePhotoAlbumActivity.albums.get(position).groupName;
				if (TextUtils.isEmpty(groupName)) {
					titleFragment.setTitle("选择图片");
				} else {
					titleFragment.setTitle(groupName);
				}
				photos = ChoicePhotoAlbumActivity.albums.get(position).items;
			}
		} catch (Exception e) {
			CommonUtils.showToast(this, "对不起,获取图片信息错误!");
			finish();
			e.printStackTrace();
		}
		// This also covers the case where albums was null, so photos was never set. Returning here
		// keeps initPhotoGrid from using a null list.
		if (photos == null) {
			CommonUtils.showToast(this, "对不起,获取图片信息错误!");
			finish();
			return;
		}

		initPhotoGrid();

		btn_commit.setOnClickListener(new CommitClickListener(ChoicePhotoActivity.this));
	}
}
