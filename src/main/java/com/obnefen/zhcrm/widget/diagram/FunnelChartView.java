/*
 * Builds a funnel chart from two parallel arrays, labels in tipName and amounts in values.
 * initView inflates a header sized to the screen width and fills its three texts. It then adds one
 * row per label through setFunnelView, and each row's image narrows by 20dp per step, with a
 * background picked by index in setBgDrawable. The six-argument constructor stores the data before
 * calling initView. The two-argument constructor never calls initView, and the three-argument one
 * calls it with no data, so it builds only the header.
 */
package com.obnefen.zhcrm.widget.diagram;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

public class FunnelChartView extends LinearLayout {
	private LinearLayout ll_funnel;
	private TextView tv_leftSpeace;
	private TextView tv_content, tv_left, tv_right;
	private String[] tipName, values;
	private String content, leftContent, rightContent;

	public FunnelChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Data fields are still null here, so initView builds the header but no funnel rows.
	 */
	public FunnelChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FunnelChartView(Context context, String[] tipName, String[] values, String content, String leftContent, String rightContent) {
		super(context);
		this.tipName = tipName;
		this.values = values;
		this.leftContent = leftContent;
		this.rightContent = rightContent;
		this.content = content;
		initView();
	}

	public void initView() {
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.chart_funnel_view, null);
		// The root is inflated with no parent, so it has no layout params until addView gives it
		// LinearLayout defaults; the getLayoutParams cast below depends on this order.
		addView(rootView);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutParams layoutParams = (LayoutParams) rootView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		rootView.setLayoutParams(layoutParams);

		ll_funnel = (LinearLayout) findViewById(R.id.ll_funnel);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_leftSpeace = (TextView) findViewById(R.id.tv_leftSpeace);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_content.setText(content+"元");
		tv_left.setText(leftContent);
		tv_right.setText(rightContent+"元");
		// One third of the screen width is the widest funnel step and the width of the left label
		// and its spacer; setFunnelView also uses it as each row's width.
		int width = dm.widthPixels / 3;
		tv_left.setWidth(width);
		tv_leftSpeace.setWidth(width);

		// Steps shrink by 20dp each until they would fall below 20dp, then keep the last width
		// that fit; e.g. with width 360px and 20dp = 60px the rows are 360, 300, 240, 180, 120,
		// 60, and a seventh row stays at 60.
		int unitEveryRank = CommonUtils.dpToPx(getContext(), 20);// 每阶梯宽度递减的值
		int funnelMinWidth = unitEveryRank;
		int currentWidth = width - funnelMinWidth;
		int unitWidth = currentWidth;
		// A null tipName builds no rows; values must hold at least as many entries as tipName.
		for (int i = 0; tipName != null && i < tipName.length; i++) {
			unitWidth = width - i * unitEveryRank;
			if(unitWidth>=funnelMinWidth){
				currentWidth = unitWidth;
			}
			View funnelView = setFunnelView(width, currentWidth, i, tipName[i],values[i]);
			ll_funnel.addView(funnelView, i);
		}
		
	}


	/**
	 * Divides by screen density and adds 0.5 before truncating, so non-negative input rounds to
	 * the nearest dp; e.g. 100px at density 3 gives 33.83, returned as 33.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public android.graphics.drawable.Drawable setBgDrawable(int num) {
		android.graphics.drawable.Drawable drawable;
		// Indices 0 to 9 map to funnel_1 through funnel_10; any other index, negative ones
		// included, also gets funnel_10.
		switch (num) {
		case 0:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_1);
			break;
		case 1:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_2);
			break;
		case 2:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_3);
			break;
		case 3:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_4);
			break;
		case 4:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_5);
			break;
		case 5:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_6);
			break;
		case 6:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_7);
			break;
		case 7:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_8);
			break;
		case 8:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_9);
			break;
		case 9:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_10);
			break;
		default:
			drawable = getContext().getResources().getDrawable(R.drawable.funnel_10);
			break;
		}
		return drawable;
	}

	public View setFunnelView(int width, int currentWidth, int num, String tip, String value) {
		LinearLayout funnelView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.funnel_chart_view, null);
		LinearLayout ll_sub_funnel = (LinearLayout) funnelView.findViewById(R.id.ll_sub_funnel);
		ImageView iv_funnel = (ImageView) funnelView.findViewById(R.id.iv_funnel);
		TextView tv_sub_content = (TextView) funnelView.findViewById(R.id.tv_sub_content);
		TextView tv_values = (TextView) funnelView.findViewById(R.id.tv_values);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_sub_funnel.getLayoutParams();
		layoutParams.width = width;
		ll_sub_funnel.setLayoutParams(layoutParams);

		tv_sub_content.setText(tip);
		tv_values.setText(value+"元");
		LinearLayout.LayoutParams funnelParams = (LinearLayout.LayoutParams) iv_funnel.getLayoutParams();
		funnelParams.width = currentWidth;
		// Reads the tipName field, so it relies on data set before initView; only the last row of
		// a funnel with fewer than five rows gets height width/3, e.g. index 2 of three rows, and
		// with five or more rows no height changes.
		if (num == tipName.length - 1 && tipName.length < 5) {
			funnelParams.height = width / 3;
		}
		iv_funnel.setBackgroundDrawable(setBgDrawable(num));
		iv_funnel.setLayoutParams(funnelParams);
		return funnelView;
	}
}
