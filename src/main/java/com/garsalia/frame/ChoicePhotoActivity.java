/*
 * Shows the photos of one album in a grid for picking. onCreate reads the album index from the
 * intent and takes that album from the static list the album screen filled. It titles the screen
 * with the album name, then wires the adapter, grid and commit button to listener objects that
 * each receive this activity. The commit button shows how many photos PhotoSelection already
 * holds.
 */
package com.garsalia.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.PhotoManager;
import com.garsalia.frame.filechoose.PhotoItem;
import com.garsalia.frame.filechoose.PhotoSelection;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.List;

public class ChoicePhotoActivity extends JYActivity {

	@InjectView(id = R.id.gv_photo)
	private GridView gridView;
	@InjectView(id = R.id.btn_commit2)
	Button btn_commit;

	PhotoManager photoManager;

	List<PhotoItem> photos;

	PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephoto);
		TitleFragment_Login tfl = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		photoManager = PhotoManager.getInstance();
		photoManager.init(getApplicationContext());
		try {
			// This is an index into ChoicePhotoAlbumActivity.albums; without the extra, the first
			// album is used.
			int position = getIntent().getIntExtra("position", 0);
			if (ChoicePhotoAlbumActivity.albums != null) {
				String title = ChoicePhotoAlbumActivity.albums.get(position).name;
				// An album with no name gets the generic title instead.
				if (TextUtils.isEmpty(title)) {
					tfl.setTitle("选择图片");
				} else {
					tfl.setTitle(title);
				}
				photos = ChoicePhotoAlbumActivity.albums.get(position).photos;
			}
		} catch (Exception e) {
			DialogBuilder.show(this, "对不起,获取图片信息错误!");
			finish();
			e.printStackTrace();
		}
		// photos stays null when the album list is null or the lookup threw, so the screen closes
		// before any view is set up.
		if (photos == null) {
			DialogBuilder.show(this, "对不起,获取图片信息错误!");
			finish();
			return;
		}
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 透明的选中效果
		// Fast scroll only turns on for long grids: 301 photos enable it, 300 do not.
		if (photos.size() > 300) {
			gridView.setFastScrollEnabled(true);
		}
		adapter = new PhotoAdapter(this, photos);
		gridView.setAdapter(adapter);
		// With 3 photos already chosen the button reads 完成(3); with none it reads just 完成.
		if (PhotoSelection.selectedPhotos.size() > 0) {
			btn_commit.setText("完成(" + PhotoSelection.selectedPhotos.size() + ")");
		} else {
			btn_commit.setText("完成");
		}

		adapter.setOnSelectListener(new ChoicePhotoSelectListener(this));
		gridView.setOnItemClickListener(new ChoicePhotoItemClickListener(this));
		gridView.setOnScrollListener(new ChoicePhotoScrollListener(this));
		btn_commit.setOnClickListener(new ChoicePhotoCommitListener(this));
	}

}
