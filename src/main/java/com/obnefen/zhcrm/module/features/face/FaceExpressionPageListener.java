/*
 * Keeps a FaceExpressionView's page dots in step with its ViewPager and records each selected page
 * in the view's currentPage. With dynamic faces shown, pages up to faceGroups.size() - 1 map
 * straight to dots. Later pages switch to a second dot set with updatePoints(1) and are
 * highlighted relative to faceGroups.size().
 */
package com.obnefen.zhcrm.module.features.face;

import android.support.v4.view.ViewPager;

class FaceExpressionPageListener implements ViewPager.OnPageChangeListener {

    final FaceExpressionView view;

    FaceExpressionPageListener(FaceExpressionView view) {
        this.view = view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (view.showDynamic) {
            view.currentPage = position;
            if (view.currentPage == view.faceGroups.size() - 1 && position == view.faceGroups.size() - 1) {
                view.updatePoints(0);
                view.highlightPoint(position);
            } else if (position == view.faceGroups.size()) {
                view.updatePoints(1);
            } else if (position > view.faceGroups.size()) {
                // Example: with 3 groups, page 5 highlights dot 2.
                view.highlightPoint(position - view.faceGroups.size());
            } else {
                view.highlightPoint(position);
            }
        } else {
            view.currentPage = position;
            view.highlightPoint(position);
        }
    }

}
