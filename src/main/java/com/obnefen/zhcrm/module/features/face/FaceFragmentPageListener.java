/*
 * Handles pages the same way as FaceExpressionPageListener, but for a FaceFragment. Each selection
 * sets currentPage, and in dynamic mode the last static page restores dot set 0 while later pages
 * use dot set 1.
 */
package com.obnefen.zhcrm.module.features.face;

import android.support.v4.view.ViewPager;

class FaceFragmentPageListener implements ViewPager.OnPageChangeListener {

	final FaceFragment fragment;

	FaceFragmentPageListener(FaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (fragment.showDynamic) {
			fragment.currentPage = position;
			if (fragment.currentPage == fragment.faceGroups.size() - 1 && position == fragment.faceGroups.size() - 1) {
				fragment.updatePoints(0);
				fragment.highlightPoint(position);
			} else if (position == fragment.faceGroups.size()) {
				// Reaching page faceGroups.size() swaps dot sets without highlighting; later pages
				// highlight position minus that size.
				fragment.updatePoints(1);
			} else if (position > fragment.faceGroups.size()) {
				fragment.highlightPoint(position - fragment.faceGroups.size());
			} else {
				fragment.highlightPoint(position);
			}
		} else {
			fragment.currentPage = position;
			fragment.highlightPoint(position);
		}
	}

}
