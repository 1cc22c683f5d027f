/*
 * Vertical layout that scrolls a top header (ll_top) out of view before the scrolling view in the
 * current ViewPager page takes over. Its scroll runs from 0 to topHeight, and scrollTo clamps to
 * that range and sets topReached when the header is fully hidden. Interception claims drags that
 * onTouchEvent then scrolls or flings through an OverScroller. dispatchTouchEvent cancels the
 * child's gesture and replays a DOWN, so a pull can pass from the child to the layout partway
 * through a gesture.
 */
package com.obnefen.zhcrm.module.crm.customobject.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

public class StickyNavLayout extends LinearLayout {

	private View topView;
	private View needShowView;
	private ViewPager viewPager;

	/** 顶部视图已完全滑出? */
	private boolean topReached = false;
	/** 本布局正在被拖动 ? */
	private boolean isDragging;
	/** 是否已经发送了ListView/Recyclerview的事件? */
	private boolean cancelSent = false;
	/**
	 * Y of the last event, in this layout's coordinates. It is written by dispatch, intercept and
	 * touch handling alike and is used to compute dy.
	 */
	private float lastY;

	private int maxFlingVelocity;
	private int minFlingVelocity;

	private OverScroller scroller;

	/**
	 * Obtained lazily and recycled on up or cancel, so it is null between gestures.
	 */
	private VelocityTracker velocityTracker;
	private int touchSlop;
	/**
	 * Refreshed by getCurrentScrollView on each move. The hand-off only takes place when this is a
	 * ScrollView or a ListView.
	 */
	private ViewGroup innerScrollView;

	private int topHeight;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		scroller = new OverScroller(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 最大滑动速度
		maxFlingVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
		// 最小滑动速度
		minFlingVelocity = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();
	}

	private void ensureVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * instantiateItem on a fragment pager adapter returns the current page's fragment, and that
	 * fragment's view must already exist. Any other adapter type leaves innerScrollView unchanged.
	 */
	private void getCurrentScrollView() {
		int currentItem = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter instanceof FragmentPagerAdapter) {
			FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
			Fragment item = (Fragment) fadapter.instantiateItem(viewPager,
					currentItem);
			innerScrollView = (ViewGroup) (item.getView())
					.findViewById(R.id.id_stickynavlayout_innerscrollview);
		} else if (adapter instanceof FragmentStatePagerAdapter) {
			FragmentStatePagerAdapter fsadapter = (FragmentStatePagerAdapter) adapter;
			Fragment item = (Fragment) fsadapter.instantiateItem(viewPager,
					currentItem);
			innerScrollView = (ViewGroup) (item.getView())
					.findViewById(R.id.id_stickynavlayout_innerscrollview);
		}
	}

	public void fling(int velocityY) {
		// Only the y axis moves, and it is bounded between 0 and topHeight. invalidate starts the
		// computeScroll loop.
		scroller.fling(0, getScrollY(), 
				0, velocityY, 0, 0, 0, topHeight);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				getCurrentScrollView();
				if (innerScrollView instanceof ScrollView) {
					// This applies when the header is hidden, the inner view is at its top and the
					// finger moves down. The event is sent once as CANCEL so the child drops its
					// gesture, then a copy changed to DOWN restarts the stream so that later moves
					// can be intercepted. cancelSent blocks repeats until onTouchEvent clears it.
					if (innerScrollView.getScrollY() == 0 && topReached) {
						if (dy > 0 && !cancelSent) {
							cancelSent = true;
							event.setAction(MotionEvent.ACTION_CANCEL);
							MotionEvent e = MotionEvent.obtain(event);
							dispatchTouchEvent(event);// 让子view的touch方法不能继续执行
	
							e.setAction(MotionEvent.ACTION_DOWN);
							return dispatchTouchEvent(e);
						}
					}
				} else if (innerScrollView instanceof ListView) {
					ListView lv = (ListView) innerScrollView;
					View c = lv.getChildAt(lv.getFirstVisiblePosition());
					if (!cancelSent && c != null && c.getTop() == 0 && topReached) {
						if (dy > 0) {
							cancelSent = true;
							event.setAction(MotionEvent.ACTION_CANCEL);
							MotionEvent e = MotionEvent.obtain(event);
							dispatchTouchEvent(event);// 让child的touch方法不能继续执行
							e.setAction(MotionEvent.ACTION_DOWN);
							return dispatchTouchEvent(e);
						}
					}
				}
	
				break;
			}
		return super.dispatchTouchEvent(event);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A child with id id_stickynavlayout_viewpager must be a ViewPager, or this throws. ll_top
		// and ll_needShow are read in onSizeChanged and onMeasure.
		topView = findViewById(R.id.ll_top);
		needShowView = findViewById(R.id.ll_needShow);
		View view = findViewById(R.id.id_stickynavlayout_viewpager);

		if (!(view instanceof ViewPager)) {
			throw new RuntimeException(
					"id_stickynavlayout_viewpager show used by ViewPager !");
		}
		viewPager = (ViewPager) view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;

			getCurrentScrollView();

			// Below the touch slop nothing is claimed. Past it, the drag is claimed in either
			// direction while the header shows. When the header is hidden, it is claimed only if
			// the inner view is at its top and dy > 0. lastY moves to this point so onTouchEvent
			// starts from here.
			if (Math.abs(dy) > touchSlop) {
				isDragging = true;
				if (innerScrollView instanceof ScrollView) {
					
					if(topReached){
						if(innerScrollView.getScrollY() == 0
								&& topReached){
							if(dy > 0){
								ensureVelocityTracker();
								velocityTracker.addMovement(ev);
								
								lastY = y;
								return true;
							}
						}
					}else{
						// 顶部未完全滑出时由本布局处理拖动
						ensureVelocityTracker();
						velocityTracker.addMovement(ev);

						lastY = y;
						return true;
					}
				} else if (innerScrollView instanceof ListView) {
					ListView lv = (ListView) innerScrollView;
					View c = lv.getChildAt(lv.getFirstVisiblePosition());
					if(topReached){
						if (c != null && c.getTop() == 0 && topReached) {
							if (dy > 0) {
								ensureVelocityTracker();
								velocityTracker.addMovement(ev);
								
								lastY = y;
								return true;
							}
						}
					}else{
						// 顶部未完全滑出时由本布局处理拖动
						ensureVelocityTracker();
						velocityTracker.addMovement(ev);

						lastY = y;
						return true;
					}
				} 
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDragging = false;
			recycleVelocityTracker();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		// The pager gets the height left after ll_needShow and 100dp. For example, a 1920px layout
		// with a 150px ll_needShow and 300px from dpToPx gives 1470.
		lp.height = getMeasuredHeight() - needShowView.getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 100f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		topHeight = topView.getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		ensureVelocityTracker();
		// Every event is recorded, DOWN included, so that UP can compute a velocity.
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = y;
			consume = true;
			break;

		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			Log.e("TAG", "dy = " + dy + " , y = " + y + " , mLastY = " + lastY);
			if (!isDragging && Math.abs(dy) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// A finger moving up gives dy < 0. For example, dy = -20 calls scrollBy(0, 20),
				// which scrollTo then clamps to 0..topHeight.
				scrollBy(0, (int) -dy);
				// Once the header is fully hidden and the finger keeps moving up, the event is
				// replayed as DOWN so the inner view can start its own gesture. Clearing
				// cancelSent re-arms the downward hand-off.
				if (getScrollY() == topHeight) {
					if (dy < 0) {
						event.setAction(MotionEvent.ACTION_DOWN);
						dispatchTouchEvent(event);
						cancelSent = false;
					}
				}
			}
			lastY = y;
			break;

		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			recycleVelocityTracker();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;

		case MotionEvent.ACTION_UP:
			isDragging = false;
			// Velocity is in pixels per second and capped at the maximum. It is negated because a
			// downward finger gives a positive velocity, which should scroll toward 0.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocityY) > minFlingVelocity) {
				fling(-velocityY);
			}
			recycleVelocityTracker();
			break;
		}

		if (!consume) {
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps y to 0..topHeight. The callback gets onReachTop when y is below 0 and
		// onReachBottom when y is past topHeight.
		if (y < 0) {
			y = 0;
			if(callback != null) {
				callback.onReachTop();
			}
		}
		if (y > topHeight) {
			y = topHeight;
			if(callback != null) {
				callback.onReachBottom();
			}
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
			if(callback != null) {
				callback.onReachBottom();
			}
		}
		// Recomputed on every call, even when y did not change. Intercept and dispatch read it to
		// decide the hand-off.
		topReached = (getScrollY() == topHeight);
	}

	public ScrollCallback callback;

	public void setTopCallBack(ScrollCallback callback){
		this.callback = callback;
	};

	public static interface ScrollCallback {
		public void onReachTop();
		public void onReachBottom();
	}
}
