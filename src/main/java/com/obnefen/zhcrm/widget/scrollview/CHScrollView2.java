/*
 * A horizontal scroll view that must be created with a PhoneQualityActivity as its context, since
 * every constructor casts to it. Touching it records it as the activity's titleScrollView; while
 * it is that view, its scroll changes go to the activity's syncScrollTo.
 */
package com.obnefen.zhcrm.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obnefen.zhcrm.module.crm.saleschart.PhoneQualityActivity;

public class CHScrollView2 extends HorizontalScrollView {
    PhoneQualityActivity activity;
    public CHScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (PhoneQualityActivity) context;
    }

    public CHScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (PhoneQualityActivity) context;
    }

    public CHScrollView2(Context context) {
        super(context);
        activity = (PhoneQualityActivity) context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the view the user last touched forwards its offsets, and for it the default
        // scroll-change handling is skipped; every other instance falls back to the normal
        // callback.
        if (activity.titleScrollView == this){
            activity.syncScrollTo(l, t, oldl, oldt);
        }else{
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 当在监听布局中的滑动时，获知是哪个scrollview在滑动
        activity.titleScrollView = this;
        return super.onTouchEvent(ev);
    }
}
