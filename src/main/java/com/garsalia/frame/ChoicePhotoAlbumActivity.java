/*
 * Lists photo albums in a grid as the first step of picking photos. onCreate stores the allowed
 * selection count in PhotoSelection, shows a loading dialog and starts a loader thread. showAlbums
 * then binds the static albums list to the grid.
 */
package com.garsalia.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumItem;
import com.garsalia.frame.common.PhotoManager;
import com.garsalia.frame.filechoose.PhotoSelection;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

public class ChoicePhotoAlbumActivity extends JYActivity {

	@InjectView(id = R.id.gv_album)
	GridView gv_album;

	PhotoManager albumManager;

	AlbumAdapter albumAdapter;

	/**
	 * Static so the photo screen can read the album picked here by its index; the list outlives
	 * this activity.
	 */
	public static List<AlbumItem> albums = new ArrayList<AlbumItem>();

	Handler uiHandler = new ChoicePhotoAlbumHandler(this);

	/**
	 * 显示相册列表
	 */
	void showAlbums() {
		albumAdapter = new AlbumAdapter(this, albums);
		gv_album.setAdapter(albumAdapter);
		gv_album.setOnItemClickListener(new ChoicePhotoAlbumItemClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 returning RESULT_OK passes RESULT_OK on to this screen's own caller and
		// closes it, so both screens leave together.
		if((requestCode == 101) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephotoalbum);
		TitleFragment_Login tfl = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		tfl.setTitle("相册");
		albumManager = PhotoManager.getInstance();
		albumManager.init(getApplicationContext());
		((JYApplication) getApplication()).showLoadingDialog("", "正在加载相册...");
		// Without max_choose the user may pick 1 photo.
		PhotoSelection.maxCount = getIntent().getIntExtra("max_choose", 1);
		new Thread(new ChoicePhotoAlbumLoader(this)).start();
	}

}
