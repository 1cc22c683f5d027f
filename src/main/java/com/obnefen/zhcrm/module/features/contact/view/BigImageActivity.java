/*
 * Full-screen viewer for one image passed by Intent. onCreate reads the screen size and the
 * "path", "smallImg" and "userId" extras, turns the path into a URL, and loadImage hands it to the
 * image cache helper for display in a DragImageView. setupDragView gives the view its usable area.
 * It uses stored layout sizes when they exist, or, on first use, a BigImageLayoutListener that
 * fills statusBarHeight, layoutWidth and layoutHeight after layout. A tap on the image closes the
 * activity through BigImageClickCallback.
 */
package com.obnefen.zhcrm.module.features.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.dragimageview.DragImageView;

public class BigImageActivity extends JYActivity {

	private String imageUrl;
	private String userId;
	public byte[] smallImage;
	@InjectView(id = R.id.dragview)
	private DragImageView dragview;
	@InjectView(id = R.id.pro_show)
	private ProgressBar pro_show;

	int screenWidth;
	int screenHeight;

	// 状态栏高度
	int statusBarHeight;

	// 布局宽高
	int layoutWidth;
	int layoutHeight;

	private ViewTreeObserver treeObserver;

	/* 初始化dragImageView */
	private void setupDragView(DragImageView dragImageView) {
		dragImageView.setmActivity(BigImageActivity.this);
		// Both sizes stay zero until BigImageLayoutListener has run, so the first call must wait
		// for a global layout to learn the status bar height; later calls reuse the stored values.
		if (0 == layoutHeight && 0 == layoutWidth) {
			treeObserver = dragImageView.getViewTreeObserver();
			treeObserver
					.addOnGlobalLayoutListener(new BigImageLayoutListener(this, dragImageView));
		} else {

			dragImageView.setScreen_H(layoutHeight);
			dragImageView.setScreen_W(layoutWidth);
		}

	}

	public void loadImage() {
		pro_show.setVisibility(View.GONE);
		dragview.setTag(R.id.TAG_SMALL_PIC, userId);
		ImageCacheHelper.displayImage2(imageUrl, dragview,
				ImageCacheHelper.plainOptions,
				ImageCacheHelper.createLoadingListener());
		dragview.setImageClick(new BigImageClickCallback(this));

		setupDragView(dragview);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_bigimage);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = this.getWindowManager();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		smallImage = intent.getByteArrayExtra("smallImg");
		String urlTemp = getIntent().getStringExtra("path");
		// The "path" extra is required here. A relative path is joined to the configured base URL,
		// e.g. "/img/a.jpg" becomes baseUrl + "/img/a.jpg"; anything starting with "http", which
		// includes "https", is used unchanged.
		if (urlTemp.startsWith("http")) {
			imageUrl = urlTemp;

		} else {
			imageUrl = ApiConfig.baseUrl + urlTemp;

		}
		userId = getIntent().getStringExtra("userId");
		loadImage();
	}
}
