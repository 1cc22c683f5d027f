/*
 * Shows the images named by the "paths" extra as full-screen pages of a ViewPager, with delete and
 * done buttons. onCreate copies the paths, registers itself as the app's current context, shows a
 * loading dialog, wires the buttons and starts V5PhotoLoadRunnable on a new thread. addPage wraps
 * each bitmap in a tagged, black-backed ImageView that V5PhotoPagerAdapter serves. On back,
 * deletePositions goes to the caller as "delPositions".
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图页
 */
@SuppressLint("HandlerLeak")
public class V5_PhotoActivity extends Activity {
	ViewPager viewPager;
	V5PhotoPagerAdapter pagerAdapter;
	LoadingDialog progressDialog;
	String[] paths;
	ArrayList<String> pathList;
	/**
	 * Created by the first addPage call, so it is null until a page exists.
	 */
	ArrayList<View> pageViews = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	Handler handler = new V5PhotoLoadHandler(this);
	// 删除标识
	ArrayList<Integer> deletePositions = new ArrayList<Integer>();

	final void addPage(Bitmap bitmap, int pos) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		// The tag keeps the position given by the caller, so it stays with the view even if pages
		// before it are removed.
		imageView.setTag(pos);
		imageView.setBackgroundColor(getResources().getColor(R.color.black));
		imageView.setImageBitmap(bitmap);

		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(imageView);
	}

	void bindButtons() {
		/** 图片删除点击 */
		((Button) findViewById(R.id.photo_bt_del)).setOnClickListener(new V5PhotoDeleteClickListener(this));
		/** 图片选择完成点击 */
		((Button) findViewById(R.id.photo_bt_enter)).setOnClickListener(new V5PhotoDoneClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		paths = getIntent().getStringArrayExtra("paths");
		// Without a "paths" extra, pathList stays null.
		if (paths != null) {
			pathList = new ArrayList<String>();
			for (String path : paths) {
				pathList.add(path);
			}
		}

		JYApplication.getInstance().currentContext = this;
		progressDialog = LoadingDialog.showLoadingDialog(null, "正在加载图片...");
		bindButtons();

		new Thread(new V5PhotoLoadRunnable(V5_PhotoActivity.this)).start();
	}

	/** 返回操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always ends with RESULT_OK and the deletePositions list, even when that
		// list is empty; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("delPositions", deletePositions);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each page object is its own view. count is cached when a list is given, so after the list
	 * changes setViews must be called again before notifyDataSetChanged.
	 */
	class V5PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		private int count;

		public V5PhotoPagerAdapter(ArrayList<View> views) {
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
		 * POSITION_NONE makes notifyDataSetChanged rebuild every page, so a shorter list shows at
		 * once.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * With 3 views, position 5 maps to index 2. An error from addView, such as a view still
		 * attached to another parent, is ignored and the same view is returned.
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
