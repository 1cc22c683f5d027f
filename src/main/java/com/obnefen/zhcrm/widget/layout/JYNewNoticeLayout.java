/*
 * A FrameLayout that adds a badge image to its top-right corner 100ms after construction, through
 * a Handler post. Until that runnable runs, showNewNotice, hideNewNotice and isShowNewNotice only
 * set isShow, which the runnable reads for the badge's first visibility. Afterwards, show and hide
 * change the badge's visibility directly.
 */
package com.obnefen.zhcrm.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;

/**
 * new通知视图
 * 
 */
public class JYNewNoticeLayout extends FrameLayout {

	public JYNewNoticeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public JYNewNoticeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public JYNewNoticeLayout(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	Context context;
	ImageView newTotice;
	/**
	 * Field initializers run before each constructor body, so the handler exists when init posts
	 * to it; Handler() binds to the looper of the constructing thread.
	 */
	private Handler handler = new Handler();
	boolean isShow = false;

	private void init(Context context) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				newTotice = new ImageView(JYNewNoticeLayout.this.context);
				newTotice
						.setImageResource(R.drawable.friendactivity_newnotice);
				if (isShow) {
					newTotice.setVisibility(View.VISIBLE);
				} else {
					newTotice.setVisibility(View.GONE);
				}

				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.RIGHT);

				addView(newTotice, params);

			}
		}, 100);
	}

	/**
	 * 用于在init之前传入 是否显示通知
	 */
	public void isShowNewNotice(boolean isShow) {
		// Once the badge exists this only changes the flag, which nothing reads again.
		this.isShow = isShow;
	}

	// 显示NewNotice View
	public void showNewNotice() {
		if (newTotice != null) {
			newTotice.setVisibility(View.VISIBLE);
		} else {
			isShow = true;
		}
	}

	// 隐藏NewNotice View
	public void hideNewNotice() {
		if (newTotice != null) {
			newTotice.setVisibility(View.GONE);
		} else {
			isShow = false;
		}
	}

}
