package com.obnefen.zhcrm.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per item of the list; createView builds the page at a position.
 */
public abstract class JYAbstractViewPagerAdapter<T> extends PagerAdapter {
	protected List<T> mData;

	public JYAbstractViewPagerAdapter(List<T> data) {
		mData = data;
	}

	public abstract View createView(int position);

	@Override
	public int getCount() {
		// A null list shows no pages.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(position);
		// The page view itself is the key object, which is why isViewFromObject compares with ==
		// and destroyItem casts it back to View.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
