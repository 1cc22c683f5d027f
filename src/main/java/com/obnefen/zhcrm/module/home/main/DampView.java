/*
 * Stretches an embedded image when the scroll view is pulled down at its top, then springs it back
 * on release. dispatchTouchEvent passes each event to the normal ScrollView first, then records
 * geometry on down and resizes the image on move. It reports extra height through OnDampListener.
 * On up it calls onRelease and starts a 500 ms Scroller run back to the initial height, which
 * computeScroll applies frame by frame. setImageView must be called before any touch, and touch
 * handling uses the Scroller that only the two-argument constructor creates.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 可拉伸的ScrollView，下拉时拉伸内嵌的imageView，并通过监听器通知拉伸距离
 * 
 * 
 */
public class DampView extends ScrollView {
	float downX;
	float downY;
	float touchX;
	float touchY;
	int initialHeight;
	int viewHeight;
	// 监听器
	private OnDampListener loadListener;
	// 图片宽度
	int imageWidth;
	// 控件宽度
	int viewWidth;
	ImageView imageView;
	// 初始位置
	int startLeft;
	int startBottom;
	private Scroller scroller;

	boolean isExpanded;
	private float lastTouchY;

	public DampView(Context context) {
		super(context);
	}

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public DampView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 阻力计算器
	 *
	 */
	public class DampCalculator {

		private int startLeft;
		private int startBottom;

		/**
		 * Only startLeft and startBottom are kept for the height calculation.
		 */
		public DampCalculator(int startLeft, int startBottom, int maxBottom, int endBottom) {
			this.startLeft = startLeft;
			this.startBottom = startBottom;
		}

		/**
		 * 计算图片高度
		 *
		 * @param rawHeight
		 *            原始距离
		 * @return 阻尼后距离
		 */
		public int computeDampedHeight(float rawHeight) {
			int height = 0;
			// Finger travel is divided by 2.5 and added to the bottom captured at touch-down;
			// bottom 300 and a 100 px pull give 340, and upward travel gives less than 300.
			height = (int) (startBottom + rawHeight / 2.5F);

			return height;
		}

	}

	/**
	 * Screen positions compared by their y entries; equal values mean the image top sits at this
	 * view's top, that is, content is scrolled to the top.
	 */
	private int[] imageLocation = new int[2];
	private int[] selfLocation = new int[2];
	private boolean isTop = true;
	DampCalculator calculator;

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// While springing back, the image is laid out from the origin to the Scroller's
			// current point.
			imageView.layout(0, // left
					0, // top
					x + imageView.getWidth(), // right
					y);// bottom
			this.invalidate();
			if (!scroller.isFinished()) {
				if (isExpanded && y > 200) {
					ViewGroup.LayoutParams lp = imageView
							.getLayoutParams();
					lp.height = y;
					imageView.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The normal ScrollView gets every event first; its result is ignored and the method
		// always returns true.
		super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		if (!scroller.isFinished()) {
			// During the spring-back animation, moves do not touch the image geometry.
			return super.onTouchEvent(ev);
		}

		touchX = ev.getX();
		touchY = ev.getY();

		imageView.getLocationInWindow(imageLocation);
		getLocationOnScreen(selfLocation);
		int imgTop = imageView.getTop();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (imageLocation[1] != selfLocation[1]) {
				isTop = false;
			}
			// 初始位置
			startLeft = imageView.getLeft();
			startBottom = imageView.getBottom();
			viewWidth = getWidth();
			viewHeight = getHeight();
			initialHeight = imageView.getHeight();
			imageWidth = imageView.getWidth();
			downX = touchX;
			downY = touchY;

			calculator = new DampCalculator(imageView.getLeft(), imageView.getBottom(), imageView.getLeft(), imageView.getBottom() + 200);
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			if (!isTop && imageLocation[1] == selfLocation[1]) {
				// When content scrolls back to the top mid-gesture, the pull is measured from this
				// point so the image does not jump.
				downY = touchY;
				isTop = true;
			}
			if (imageView.isShown() && imgTop >= 0) {
				if (calculator != null) {
					int height = calculator.computeDampedHeight(touchY - downY);
					
					// Finger moving up while the image is taller than at touch-down: scroll to the
					// top and shrink it to the damped height.
					if (!isExpanded && touchY < lastTouchY && imageView.getHeight() > initialHeight) {
						scrollTo(0, 0);
						imageView.getLocationInWindow(imageLocation);
						getLocationOnScreen(selfLocation);
						ViewGroup.LayoutParams lp = imageView.getLayoutParams();
						lp.height = height;
						imageView.setLayoutParams(lp);
						if (imageView.getHeight() == initialHeight && imageLocation[1] == selfLocation[1]) {
							isExpanded = true;
							
						}
						if (isTop && imageLocation[1] != selfLocation[1]) {
							isTop = false;
						}
						if(loadListener != null){
							
							int heightLove = height - initialHeight;
							loadListener.onPull(heightLove);	
						}
						
						
					}

					// 放大效果
					if (height >= startBottom && height <= imageView.getBottom() + 200 && imageLocation[1] == selfLocation[1]) {
						if (touchY > lastTouchY) {
							// 拉伸
							ViewGroup.LayoutParams lp = imageView.getLayoutParams();
							lp.height = height;
							imageView.setLayoutParams(lp);
							if(loadListener != null){
								
								int heightLove = height - initialHeight;
								loadListener.onPull(heightLove);	
							}
						}

					}
				}
				isExpanded = false;
			}
			// Compared on the next move to tell the finger's direction.
			this.lastTouchY = touchY;
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (loadListener != null) {
				loadListener.onRelease();
			}
			
			if (imageLocation[1] == selfLocation[1]) {
				isExpanded = true;
				// Animates from (left, bottom) back to x 0 and y initialHeight; a bottom of 420
				// with initial height 300 gives dy -120 over 500 ms.
				scroller.startScroll(imageView.getLeft(), imageView.getBottom(), 0 - imageView.getLeft(), initialHeight - imageView.getBottom(), 500);
				invalidate();
			}

			isTop = true;
			break;
		}
		}
		return true;
	}

	public OnDampListener getLoadListener() {
		return loadListener;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setLoadListener(OnDampListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * onPull receives the damped height minus the touch-down height, so 340 against 300 reports
	 * 40.
	 */
	public interface OnDampListener {
		/**
		 * 手指抬起时回调
		 */
		void onRelease();
		
		void onPull(int value);
	}
}
