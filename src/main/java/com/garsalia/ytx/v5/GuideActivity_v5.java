/*
 * Welcome screen that shows five guide images in a ViewPager with dot indicators and offers login
 * or a quick trial. onCreate first handles any pending action saved in UserSession. When the
 * screen is opened from inside the app, it then sends a logged-out user to login, or else shows
 * the passed hint with a short vibration. Only after that does it build the pages. initViews must
 * run before the pager is set up, because it looks up viewPager and creates pagerAdapter.
 * onPageSelected keeps the dots in step with the current page.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.common.ApiUrls;
import com.garsalia.ytx.common.ResourceUtil;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v2.FindPwdActivity_v2;
import com.garsalia.ytx.v2.LoginActivity_v2;
import com.garsalia.ytx.v2.RegisterActivity_v2;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

/**
 * 欢迎页面
 * 
 * 
 */
public class GuideActivity_v5 extends JYActivity implements
		OnPageChangeListener
{
	LayoutInflater inflater = null;
	ArrayList<View> pageViews = null;
	ImageView[] pointViews = null;
	ViewPager viewPager = null;
	ViewGroup pointLayout = null;
	ViewPagerAdapter pagerAdapter = null;
	ImageView ivFirst = null;
	ImageView ivSecond = null;
	RelativeLayout layoutFirst = null;
	RelativeLayout layoutSecond = null;
	int currentPosition;
	boolean autoScroll = true;
	/**
	 * initViews indexes this array by page number, and loadGuideImages always yields five ids,
	 * matching these five colors.
	 */
	private int[] pageColors =
	{ Color.parseColor("#3bafda"), Color.parseColor("#37bc9b"),
			Color.parseColor("#d770ad"), Color.parseColor("#967adc"),
			Color.parseColor("#4a89dc") };

	/**
	 * 初始化组件
	 * 
	 * @param resid 引导图片的资源ID
	 */
	private void initViews(int[] resid)
	{
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		View view = null;
		int i = 0;
		for (int res : resid)
		{
			view = inflater.inflate(R.layout.item_guide_layout, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_guide);
			iv.setOnClickListener(itemClickListener);
			iv.setImageResource(res);
			// The color is set on the image's parent layout, so it fills the page around the
			// image.
			RelativeLayout layout = (RelativeLayout) iv.getParent();
			layout.setBackgroundColor(pageColors[i]);
			pageViews.add(view);
			i++;
		}
		// There is one dot per page, and the first is drawn selected because the pager opens on
		// page 0.
		pointViews = new ImageView[pageViews.size()];
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pointLayout = (ViewGroup) findViewById(R.id.pointLayout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		for (i = 0; i < pointViews.length; i++)
		{
			pointViews[i] = new ImageView(this);
			pointViews[i].setLayoutParams(params);
			pointViews[i].setPadding(5, 1, 5, 1);
			if (i == 0)
			{
				pointViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_yes));
			}
			else
			{
				pointViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_no));
			}
			pointLayout.addView(pointViews[i]);

		}
		pagerAdapter = new ViewPagerAdapter(this, pageViews);

	}

	/**
	 * 获取引导图片的资源ID
	 */
	private int[] loadGuideImages()
	{
		int[] datas = new int[5];
		for (int i = 0; i < 5; i++)
		{
			// Drawable ids are looked up by name, guide_img_1 to guide_img_5, through
			// ResourceUtil.
			int res = ResourceUtil.getDrawableId("guide_img_" + (i + 1), getActivity());
			datas[i] = res;
		}
		return datas;
	}

	/**
	 * 图片点击事件
	 */
	private View.OnClickListener itemClickListener = new GuideImageClickListener(this);
	/**
	 * Read from UserSession in onCreate, where -1 means nothing is pending.
	 */
	private int pendingAction;

	public void dealClick(View v)
	{
		Intent i = null;
		switch (v.getId())
		{
			case R.id.btn_login:
				i = new Intent(getActivity(), LoginActivity_v2.class);
				// 登录
				break;
			case R.id.btn_experience:
				i = new Intent(getActivity(), FastExperienceActivity.class);
				// 快速体验
				break;
			default:
				break;
		}
		// Other views produce no intent, so nothing is started.
		if (i != null)
		{
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_guide);
		boolean isFromApp = getIntent()
				.getBooleanExtra("isFromApp", false);

		pendingAction = UserSession.getPendingAction();
		// A pending action runs once: 10 opens password recovery, 11 opens registration, and 14
		// opens the quick trial with type 11 and the saved mobile number. It is then reset to -1
		// so it does not run again on the next visit.
		if (pendingAction != -1)
		{
			Intent i = null;
			if (pendingAction == 10)
			{
				i = new Intent(this, FindPwdActivity_v2.class);
			}
			else if (pendingAction == 14)
			{
				i = new Intent(this, FastExperienceActivity.class);
				i.putExtra("type", 11);
				i.putExtra("mobile", UserSession.getMobile());
			}
			else if (pendingAction == 11)
			{
				i = new Intent(this, RegisterActivity_v2.class);
			}
			startActivity(i);
			UserSession.setPendingAction(-1);
		}

		// 如果是从应用直接进入
		if (isFromApp)
		{
			// Any login state other than 1 counts as logged out, and the hint is carried along to
			// the login screen.
			if (UserSession.getLoginState() != 1)
			{
				Intent i = new Intent(getActivity(), LoginActivity_v2.class);
				i.putExtra("hintContent",
						getIntent().getStringExtra("hintContent"));
				startActivity(i);
			}
			else
			{
				String hint = getIntent().getStringExtra(
						"hintContent");
				if (!TextUtils.isEmpty(hint))
				{
					Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					// The pattern starts at once, vibrates 100 ms, pauses 300 ms, then vibrates
					// 100 ms, which gives two short pulses.
					long[] pattern =
					{ 0, 100, 300, 100 };
					v.vibrate(pattern, -1);// 只震动一次，不重复
					DialogBuilder.showMessage(this, hint);
				}
			}
		}
		// The guide pages are built even when another screen was just started above this one, so
		// going back lands on them.
		initViews(loadGuideImages());
		// The pager keeps up to two pages on each side of the current one in memory.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		currentPosition = position;
		// Every dot is redrawn so that only the one at the new position shows point_yes.
		for (int i = 0; i < pointViews.length; i++)
		{
			if (position == i)
			{
				pointViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_yes));
			}
			else
			{
				pointViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_no));
			}
		}
	}

	@Override
	protected void onResume()
	{
		// ApiUrls is initialized before the base onResume on every return to this screen, not only
		// at creation.
		ApiUrls.init();
		super.onResume();
	}
}
