package com.obnefen.zhcrm.module.work.track.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the tab of the shown page of a pager, following the pager as it scrolls; unless
 * told not to, it fades out when the pager rests. Page events it is given (by the tab row) go on
 * to its own listener.
 */
public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private boolean fades = true;
	private int position;
	private float offset;

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF2A8CE8);
	}

	/**
	 * This doesn't register with the pager; it only receives the events forwarded to it, such as
	 * from the tab row.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		position = pager.getCurrentItem();
		invalidate();
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		// Alpha is restored so that a line faded out earlier shows again once fading is turned
		// off.
		paint.setAlpha(255);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
			return;
		}
		// Example: a view 300 px wide with 3 pages draws 100 px lines; at position 1 with offset
		// 0.5, the line spans 150 to 250.
		float width = (float) getWidth() / pager.getAdapter().getCount();
		float left = (position + offset) * width;
		canvas.drawRect(left, 0, left + width, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.offset = positionOffset;
		// Scrolling restores full alpha after an idle fade.
		paint.setAlpha(255);
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		// Offset is reset so a selection that arrives without scroll events still draws under its
		// tab.
		this.offset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// With fading on, the line disappears at rest and comes back on the next scroll.
		if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
			paint.setAlpha(0);
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
