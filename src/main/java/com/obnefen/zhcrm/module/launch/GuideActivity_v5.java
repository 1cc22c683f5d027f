/*
 * Shows a five-page swipeable guide, with a background color and a page dot for each page, and
 * acts as an entry hub. Buttons open login or quick trial, and tapping the last page opens login
 * once. onCreate first acts on a pending screen stored in UserPreferences. When launched with
 * "isFromApp", it either forwards a hint to LoginActivity_v2 or, for a quick-trial session, shows
 * the hint here with vibration. setupPages builds the page views and dots, onPageSelected keeps
 * currentPage and the highlighted dot in step, and ViewPagerAdapter serves the prepared views.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.config.ExperienceConfig;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;

/**
 * 版本5的引导页
 */
public class GuideActivity_v5 extends JYActivity implements ViewPager.OnPageChangeListener {
	
	LayoutInflater inflater = null; // 动态加载layout
	ArrayList<View> pageViews = null; // 存放引导页视图的pagerAdapter对应的list
	ImageView pointImages[] = null; // 小圆点，记录当前页数对应的序号
	ViewPager viewPager = null; // 切换页面的控件，提供滑动效果
	ViewGroup pointLayout = null; // 装小圆点的group，也相当于一个容器
	ViewPagerAdapter pagerAdapter = null; // 创建适配器对象
	
	ImageView splashImage = null;
	ImageView headerImage = null;
	RelativeLayout firstPageLayout = null;
	RelativeLayout secondPageLayout = null;

	int currentPage; // 当前页的序号
	boolean showGuide = true;
	/**
	 * Copied from the stored code type in onCreate; openPendingScreen resets the stored value to
	 * -1 after launching, so each pending screen opens once.
	 */
	private int pendingAction; // 进入时待打开的页面类型，-1 表示无
	// 每页的背景色
	private int pageColors[] = { Color.parseColor("#3bafda"), Color.parseColor("#37bc9b"),
	                             Color.parseColor("#d770ad"), Color.parseColor("#967adc"),
	                             Color.parseColor("#4a81cd") };
	
	/**
	 * 布局引导页, showPoints 为 false 时不显示小圆点.
	 */
	private void setupPages(int[] img_res_array, boolean showPoints) {
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		int position = 0;
		for (int resId : img_res_array) {
            // Inflated without a parent because ViewPagerAdapter adds each page to the ViewPager
            // itself in instantiateItem.
            View view = inflater.inflate(R.layout.item_guide_layout, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_guide);
            img.setOnClickListener(pageClickListener);
            img.setImageResource(resId);
            // The color is set on the image's parent RelativeLayout, so it shows around the image.
            RelativeLayout layout = (RelativeLayout) img.getParent();
            // position indexes pageColors, which has five entries, matching the five images that
            // loadGuideImages returns.
            layout.setBackgroundColor(pageColors[position]);
            pageViews.add(view);
            position++;
        }
		
		// One dot per page; the first dot starts selected to match page 0 being shown.
		pointImages = new ImageView[pageViews.size()]; // 小圆点的个数
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pointLayout = (ViewGroup) findViewById(R.id.pointLayout);
		if(!showPoints){
			pointLayout.setVisibility(View.GONE);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pointImages.length; i++) {
			pointImages[i] = new ImageView(this); // 创建ImageView
			pointImages[i].setLayoutParams(params);
			pointImages[i].setPadding(5, 1, 5, 1);
			if (i == 0) {
				pointImages[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_yes));
			} else {
				pointImages[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_no));
			}
			pointLayout.addView(pointImages[i]);// 将小圆点放入容器中
		}
		// 创建适配器对象
		pagerAdapter = new ViewPagerAdapter(pageViews);
	}
	
	/**
	 * Resolves the resource ids for the names guide_img_1 through guide_img_5 through
	 * ConfigResources, in page order.
	 */
	private int[] loadGuideImages() {
		int[] image_list = new int[5];
		for (int i = 0; i < 5; i++) {
			String image_name = "guide_img_" + (i + 1);
			image_list[i] = ConfigResources.getImageResId(image_name, getSelf());
		}
		return image_list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_guide);
		if(!ExperienceConfig.isExperienceEnabled()){
			findViewById(R.id.btn_experience).setVisibility(View.GONE);
		}
		boolean isFromApp = getIntent().getBooleanExtra("isFromApp", false);
		pendingAction = UserPreferences.getCodeType();
		// Runs before the guide is built, so the pending screen opens on top while this guide
		// stays beneath it in the back stack.
		openPendingScreen();
		if(isFromApp){
			//激活失败
			if(UserPreferences.getFeEprId()!=1){
				//非快速体验激活
				Intent intent = new Intent(getSelf(), LoginActivity_v2.class);
				intent.putExtra("hintContent", getIntent().getStringExtra("hintContent"));
				startActivity(intent);
			}else{
				//当前为快速体验登录
				String hintContet = getIntent().getStringExtra("hintContent");
				if (!TextUtils.isEmpty(hintContet)) {
					//振动
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					// Waits 0 ms, vibrates 100 ms, pauses 300 ms, then vibrates 100 ms; -1 plays
					// the pattern once without repeating.
					long[] pattern = { 0, 100, 300, 100 };// OFF/ON/OFF/ON...
					vibrator.vibrate(pattern, -1);
					CommonUtils.showTipDialog(this, hintContet);
				}
			}
		}
		setupPages(loadGuideImages(), true);
		// Keeps two pages on each side of the current one attached instead of destroying them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter); // 设置适配器
		viewPager.setOnPageChangeListener(this); // 设置监听器
		
	}
	
	
	/**
	 * 根据待打开的页面类型跳转
	 */
	public void openPendingScreen() {
		//根据传递的参数判断逻辑
		if(pendingAction!=-1){
			Intent intent = null;
			// Type 10 opens password recovery, 14 opens quick trial in code mode for the stored
			// mobile, and 11 opens registration.
			if(pendingAction==10){
				intent =  new Intent(this, FindPwdActivity_v2.class);
			}else if(pendingAction==14){
				intent = new Intent(this, FastExperienceActivity.class);
				intent.putExtra("type", 11);//表示该手机号已经获取过验证码
				intent.putExtra("mobile", UserPreferences.getMobile());
			}else if(pendingAction==11){
				intent = new Intent(this, RegisterActivity_v2.class);
			}
			startActivity(intent);
			// Cleared to -1 so a later onCreate does not reopen the same screen.
			UserPreferences.setCodeType(-1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 导航到登录界面
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only a tap on the last page counts; showGuide turns false after the first tap so
			// repeated taps do not stack login screens.
			if (showGuide&&currentPage == pageViews.size() - 1) {
				showGuide = false;
				Intent intent = new Intent(getSelf(), LoginActivity_v2.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onPageSelected(int position) {
		// Kept so pageClickListener can tell whether the last page is showing; the loop then
		// highlights only the selected dot.
		currentPage = position; // 序号
		for (int i = 0; i < pointImages.length; i++) {
			if (position == i) {
				pointImages[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_yes)); // 选中
			} else {
				pointImages[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_no)); // 未选中
			}
		}
	}

	public void dealClick(View view) {
		Intent intent = null;
		// Shared click handler for the login and experience buttons; any other id leaves intent
		// null, so nothing starts.
		switch (view.getId()) {
		case R.id.btn_login:
			intent = new Intent(getSelf(), LoginActivity_v2.class);
			break;
		case R.id.btn_experience:
			intent = new Intent(getSelf(), FastExperienceActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// ApiConfig.init runs on every resume, before the superclass resume.
		ApiConfig.init();
		super.onResume();
	}
	
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		ArrayList<View> pages = null; // 存放多页视图的列表

		public ViewPagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}

		/**
		 * 把 position 位置的视图加入 ViewPager 并返回该视图
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			// The page view itself is returned as the key object, which isViewFromObject matches
			// by identity.
			return pages.get(position);
		}
		
		/**
		 * 从 ViewPager 中移除 position 位置的视图
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
			
			
		/*
		 * 返回页数
		 */
		@Override
		public int getCount() {
			return pages.size();
		}
		
		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
