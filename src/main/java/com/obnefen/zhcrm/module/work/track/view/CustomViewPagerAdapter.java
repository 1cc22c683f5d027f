package com.obnefen.zhcrm.module.work.track.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a calendar pager: the few calendar views are reused round the pages (page p shows
 * views[p % views.length]), and each reports vertical swipes to the listener.
 */
public class CustomViewPagerAdapter<V extends CalendarView> extends PagerAdapter {
	private final V[] views;

	public CustomViewPagerAdapter(V[] views, CalendarView.TouchStatusListener listener) {
		this.views = views;
		for (V view : views) {
			view.setmOnTouchStatusListener(listener);
		}
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		// 1000 pages built from a few views leave room to swipe both ways from start page 498.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 views, pages 497, 498 and 499 get views[2], views[0] and views[1].
		V view = views[position % views.length];
		// destroyItem never removes a view, so it may still sit in another slot; it is detached
		// before being added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays: it is shown again for another page.
	}
}
