/*
 * Shows three full-screen camera tip images in a ViewPager above a row of three dot indicators,
 * with the first dot marked at start. TipPageChangeListener and CameraTipClickListener receive the
 * activity, so they can reach pointViews and currentPage. The back key always finishes with a
 * transition. Each resume records in UserSession that the tips were read.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

public class CustomerCameraTipsActivity extends JYActivity {
	
    @InjectView(id = R.id.viewpager)
    ViewPager viewpager;
	
	@InjectView(id = R.id.tv_clickTip)
	TextView tv_clickTip;
	@InjectView(id = R.id.tv_tip)
	TextView tv_tip;

	private ArrayList<View> tipViews;
	/**
	 * 显示导航的Linearlayout
	 */
	ViewGroup pointLayout = null;
	/**
	 *导航
	 */
	ImageView[] pointViews = null;
	/**
	 * 当前页索引
	 */
	int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v5_activity_camera_tips);
		pointLayout = (ViewGroup) findViewById(R.id.pointLayout);
		// Three dots match the three tip views added below; changing one count means changing the
		// other.
		pointViews = new ImageView[3];

		ViewGroup.LayoutParams pointLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < 3; i++) {
			pointViews[i] = new ImageView(this);
			pointViews[i].setLayoutParams(pointLp);
			pointViews[i].setPadding(5, 1, 5, 1);
			// Only the first dot starts as point_yes, matching the pager's initial page 0.
			if (i == 0) {
				pointViews[0].setImageDrawable(getResources().getDrawable(
						R.drawable.point_yes));
			} else {
				pointViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.point_no));
			}
			pointLayout.addView(pointViews[i]);
		}
		
		TitleFragment_Login titlefragment = (TitleFragment_Login) this
				.getSupportFragmentManager().findFragmentById(
						R.id.title_fragment);
		titlefragment.setTitle(getString(R.string.string_tips_use_camera));
		titlefragment.setActionListener(new CameraTipTitleListener(this));
		
        tipViews = new ArrayList<View>();
        
        // One LayoutParams object is shared by all three tip images.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        ImageView tip1 = new ImageView(getActivity());
        tip1.setImageResource(R.drawable.action1);
        tip1.setScaleType(ImageView.ScaleType.CENTER);
        tip1.setLayoutParams(lp);
        tip1.setOnClickListener(tipClickListener);
        tipViews.add(tip1);
        
        ImageView tip2 = new ImageView(getActivity());
        tip2.setImageResource(R.drawable.action2);
        tip2.setScaleType(ImageView.ScaleType.CENTER);
        tip2.setLayoutParams(lp);
        tip2.setOnClickListener(tipClickListener);
        tipViews.add(tip2);
        
        ImageView tip3 = new ImageView(getActivity());
        tip3.setImageResource(R.drawable.action3);
        tip3.setScaleType(ImageView.ScaleType.CENTER);
        tip3.setLayoutParams(lp);
        tip3.setOnClickListener(tipClickListener);
        tipViews.add(tip3);
        
		//自定义的适配器
        BoxHelpPagerAdapter pa = new BoxHelpPagerAdapter(this, tipViews);
        viewpager.setAdapter(pa);
        viewpager.setOnPageChangeListener(new TipPageChangeListener(this));
	}
	
	/**
	 * Initialized during construction, before onCreate, so it is non-null when the tips register
	 * it.
	 */
	private View.OnClickListener tipClickListener = new CameraTipClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default handling never runs for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.activity_in_animation,
					R.anim.activity_out_animation);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Written on every resume, not only the first, with the same string as key and value.
		UserSession.save("readCameraUseTips", "readCameraUseTips");
	}
}
