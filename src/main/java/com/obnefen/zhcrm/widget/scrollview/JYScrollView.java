/*
 * Extends ScrollView to report when the scrolled position reaches the top or bottom edge, and
 * forwards every scroll change to an optional listener. Touch tracking holds back edge checks
 * while a finger is down, then runs one check when it lifts. Scroll changes during flings also
 * trigger the check. Bottom detection compares the first child's measured height with the visible
 * range.
 */
package com.obnefen.zhcrm.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class JYScrollView extends ScrollView {
	
	/** 当前列表类型 */
	private int currentType = -1;
	
	/** 记录列表  */
	private int formerRecordListY = 0;
	/** 联系人列表  */
	private int formerContactsListY = 0;
	
	/**
	 * Set between ACTION_DOWN and ACTION_UP. While it is true, edge callbacks are held back.
	 */
	private boolean isTouching;
	
	private View contentView;

	private OnBorderListener onBorderListener;
	
	private OnScrollListener srollLisetener;
	
	private int detailHeight;
	
	public JYScrollView(Context context) {
		super(context);
	}
	
	public JYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JYScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
     * 判断是否滚动到底部或顶部并通知监听器
     */
    private void doOnBorderListener() { 
    	if (!isTouching) {   		
    		// Bottom is reached when the scroll offset plus the view height equals the child's
    		// height. For example, a 2000 px child, an 800 px view and scrollY 1200 gives 2000.
    		// Without a captured child, only the top edge can fire.
    		if (contentView != null && contentView.getMeasuredHeight() == getScrollY() + getHeight()) { 
    		    if (onBorderListener != null) { 
    		        onBorderListener.onBottom(); 
    		    }
    		} else if (getScrollY() == 0) {
    			if (onBorderListener != null) {
    				onBorderListener.onTop();
    			}
    		}
    	} 
    }
	
	@Override 
    public boolean dispatchTouchEvent(MotionEvent event) { 
        switch (event.getAction()) { 
            case MotionEvent.ACTION_DOWN: 
            	isTouching = true;
            	break;
            // Checking again on release reports an edge that a drag reached while edge callbacks
            // were held back.
            case MotionEvent.ACTION_UP: 
            	isTouching = false;  
            	doOnBorderListener();
            	break;
            default:
            	break;
        } 
        return super.dispatchTouchEvent(event); 
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) { 
        // Covers movement after the finger is up, such as flings settling at an edge.
        doOnBorderListener();  
        super.onScrollChanged(l, t, oldl, oldt);
        if (srollLisetener != null) {
        	srollLisetener.onSrollListener(l, t, oldl, oldt);
        }
    }
	
	public void setOnBorderListener(final OnBorderListener onBorderListener) { 
        this.onBorderListener = onBorderListener;
        if (onBorderListener != null && contentView == null) {
        	// The child is captured only once. If this runs before a child is added, getChildAt
        	// returns null and bottom detection stays off until the next call.
        	contentView = getChildAt(0);
        }
    }
	
	public void setOnSrollListener(OnScrollListener l) {
 		this.srollLisetener = l;
    }
	
	public interface OnBorderListener { 
        public void onBottom(); 
        public void onTop();
    }
	
	public interface OnScrollListener {
		public void onSrollListener(int l, int t, int oldl, int oldt);
	}

}
