/*
 * Shows the images named by the "paths" extra as full-screen pages of a ViewPager on a black
 * background, with delete and done buttons. onCreate copies the paths into pathList, shows a
 * loading dialog, wires the buttons and starts PhotoLoadRunnable on a new thread. addPage wraps
 * each bitmap in a black-backed ImageView, and PhotoPagerAdapter serves those views to the pager.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PhotoActivity extends Activity {
	ViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	LoadingDialog progressDialog;
	String[] paths;
	ArrayList<String> pathList;
	/**
	 * Created by the first addPage call, so it stays null while no page exists.
	 */
	ArrayList<View> pageViews = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	RelativeLayout rootLayout;
	Handler handler = new PhotoLoadHandler(this);

	final void addPage(Bitmap bitmap) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(getResources().getColor(R.color.black));
		imageView.setImageBitmap(bitmap);

		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(imageView);
	}

	void bindButtons() {
		((Button) findViewById(R.id.photo_bt_del)).setOnClickListener(new PhotoDeleteClickListener(this));
		((Button) findViewById(R.id.photo_bt_enter)).setOnClickListener(new PhotoDoneClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.black));

		paths = getIntent().getStringArrayExtra("paths");
		// Without a "paths" extra, pathList stays null.
		if (paths != null) {
			pathList = new ArrayList<String>();
			for (String path : paths) {
				pathList.add(path);
			}
		}

		progressDialog = LoadingDialog.showLoadingDialog(null, "正在加载图片...");
		bindButtons();

		new Thread(new PhotoLoadRunnable(PhotoActivity.this)).start();
	}

	/**
	 * Each page object is its own view. count is cached when a list is given, so a changed list
	 * needs setViews again before notifyDataSetChanged.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		private int count;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			this.count = (views == null ? 0 : views.size());
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			this.count = (views == null ? 0 : views.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page object is the view itself, so it is removed directly, whatever its old position.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * POSITION_NONE tells the pager to rebuild every page on notifyDataSetChanged, so a
		 * changed list shows at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * With 3 views, position 4 maps to index 1. An error from addView, such as a view still
		 * attached to another parent, is swallowed and the view is still returned.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(views.get(position % count), 0);
			} catch (Exception e) {
			}
			return count > 0 ? views.get(position % count) : views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
