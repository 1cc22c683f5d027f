/*
 * Lets the user reorder rows by dragging a row's handle; the adapter must be a BaseDragAdapter. A
 * touch-down on a draggable row's handle in onInterceptTouchEvent snapshots the row into a bitmap
 * shown in a floating window and hides that row in the adapter. onTouchEvent then sends each move
 * to onDrag, which moves the image and auto-scrolls, and to moveAnimation, which exchanges adapter
 * data and slides neighbouring rows by one row spacing. On up or cancel, stopDrag removes the
 * image and commits the exchange from startPosition to dragPosition, and then onDrop shows the
 * hidden row and refreshes.
 */
package com.obnefen.zhcrm.widget.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.home.adapter.BaseDragAdapter;

public class DragListView extends ListView {
	private WindowManager windowManager; // windows窗口控制类
	private WindowManager.LayoutParams windowParams; // 用于控制拖拽项的显示的参数

	private int dragPosition;// 正在拖动的position
	/**
	 * Set on touch-down as rawY minus y, the list's vertical offset on screen, so list coordinates
	 * can be turned into window coordinates.
	 */
	private int dragOffset; // 负责记录所选中View的getRawY与该视图top之间的距离
	/**
	 * Touch y minus the touched row's top, so y - dragPoint is where the row's top should sit
	 * under the finger.
	 */
	private int dragPoint; // 开始拖拽时手指触摸位置

	/**
	 * A third and two thirds of the list height, set once by getSpacing; touches outside them
	 * auto-scroll.
	 */
	private int upScrollBounce;// 向上滚动的边际值
	private int downScrollBounce;

	/**
	 * startPosition is the row the drag began on, lastPosition the row the dragged item now
	 * occupies, and holdPosition the neighbour animated in the current step.
	 */
	private int startPosition;
	private int holdPosition;
	private int lastPosition;
	private int current_Step;
	public static final int MSG_DRAG_STOP = 0x1001;
	public static final int MSG_DRAG_MOVE = 0x1002;
	private ImageView dragImageView; // 浮动图层

	private boolean isLock = false; // 是否锁定整个操作
	private boolean isMoving = false;// 拖动状态锁定
	private boolean isDragItemMoving = false;// 拖动item移动锁定

	private final static int step = 1; // 每次移动的距离
	private static final int ANIMATION_DURATION = 200; // 动画效果的移动の时间
	private int mItemVerticalSpacing = 0; // 子项下落的间距
	private boolean bHasGetSapcing = false;

	private boolean isSameDragDirection = true;// 除初始状态外，标注上一次拖动的方向流程是否与当前方向一致
	/**
	 * -1 before any step of this drag, 0 after a downward step, 1 after an upward step; stopDrag
	 * resets it.
	 */
	private int lastFlag = -1;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		init();
	}

	private void init() {
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	/**
	 * Runs once, on the first drag; the row spacing is the on-screen Y distance between the first
	 * two children and stays 0 if fewer than two are shown, so neighbour animations then move
	 * nothing.
	 */
	private void getSpacing() {
		bHasGetSapcing = true;
		upScrollBounce = getHeight() / 3;
		downScrollBounce = getHeight() * 2 / 3;

		int[] location1 = new int[2];
		int[] location2 = new int[2];
		ViewGroup view1 = (ViewGroup) getChildAt(0);
		ViewGroup view2 = (ViewGroup) getChildAt(1);

		if (view1 != null) {
			view1.getLocationOnScreen(location1);

			if (view2 != null) {
				view2.getLocationOnScreen(location2);
				mItemVerticalSpacing = Math.abs(location2[1] - location1[1]);
			}
		}
	}

	private void hideDropItem() {
		((BaseDragAdapter) getAdapter()).setDropItemVisible(false);
	}

	/**
	 * 此方法用来为非拖拽项设置平移动画
	 * 
	 * @param y
	 */
	private void moveAnimation(int y) {
		int tempPosition = pointToPosition(0, y);

		// 第一项不参与移动
		if (tempPosition == 0)
			return;

		// Remembers the row where this drag began. It is reset to -1 only on ACTION_UP or
		// ACTION_CANCEL.
		if (tempDragPosition == -1) {
			tempDragPosition = dragPosition;
		}
		// Outside every row, the finger is mapped back to the drag's starting row only while
		// lastPosition is within one row of it; otherwise the move is ignored.
		if (tempPosition == AdapterView.INVALID_POSITION) {
			if (tempDragPosition > -1) {
				// 当前拖动的点已经超出的ListView本身区域了，需要单独针对置Y位置逐一判断
				if (Math.abs(lastPosition - tempDragPosition) < 2) {
					// 做一次宽容的逻辑,避免一些跳动，只处理小于2的情况（只适应item高度差大于2/3的情况）
					tempPosition = tempDragPosition;
				} else {
					return;
				}
			} else {
				return;
			}
		}

		if (tempPosition != lastPosition) {
			dragPosition = tempPosition;
			// The adapter exchange is done once for the whole jump, while the loop below animates
			// one row per step.
			onChangeCopy(lastPosition, dragPosition);

			int distance = tempPosition - lastPosition;
			int count = Math.abs(distance);
			for (int i = 1; i <= count; i++) {
				int offset;
				// Reversing direction toggles isSameDragDirection; e.g. a drag from row 2 down to
				// 4 moves rows 3 and 4 up by one spacing and leaves lastPosition at 4, then moving
				// back to 3 flips the flag, holdPosition stays 4 and row 4 animates from -spacing
				// back to its own place.
				if (distance > 0) {
					// 下移动
					if (lastFlag == -1) {
						lastFlag = 0;
						isSameDragDirection = true;
					}
					if (lastFlag == 1) {
						lastFlag = 0;
						isSameDragDirection = isSameDragDirection ? false : true;
					}
					if (isSameDragDirection) {
						holdPosition = lastPosition + 1;
					} else {
						if (startPosition < tempPosition) {
							holdPosition = lastPosition + 1;
							isSameDragDirection = isSameDragDirection ? false
									: true;
						} else {
							holdPosition = lastPosition;
						}
					}
					offset = -mItemVerticalSpacing;
					lastPosition++;
				} else {
					// 上移动
					if (lastFlag == -1) {
						lastFlag = 1;
						isSameDragDirection = true;
					} else if (lastFlag == 0) {
						lastFlag = 1;
						isSameDragDirection = isSameDragDirection ? false : true;
					}

					if (isSameDragDirection) {
						holdPosition = lastPosition - 1;
					} else {
						if (startPosition > tempPosition) {
							holdPosition = lastPosition - 1;
							isSameDragDirection = isSameDragDirection ? false
									: true;
						} else {
							holdPosition = lastPosition;
						}
					}
					offset = mItemVerticalSpacing;
					lastPosition--;
				}

				// getChildAt takes an index among visible children, so a holdPosition off screen
				// yields null and is not animated.
				ViewGroup moveView = (ViewGroup) getChildAt(holdPosition
						- getFirstVisiblePosition());
				if (moveView != null && moveView.getVisibility() != View.INVISIBLE) {
					// 回到正常的动画轨迹
					moveView.startAnimation(isSameDragDirection ? getFromSelfAnimation(
							0, offset) : getToSelfAnimation(0, -offset));
				}
			}
		}

	}

	int tempDragPosition = -1;

	/**
	 * 实现数据的交换
	 * 
	 * @param startPostion
	 * @param endPosition
	 */
	private void onChangeCopy(int startPostion, int endPosition) {
		BaseDragAdapter adapter = (BaseDragAdapter) getAdapter();// 获取此时ListView中包装的Adapter
		// Each call exchanges adapter data between the two positions with false as the third
		// argument; stopDrag later calls commitExchange for the whole drag.
		if (startPostion != endPosition) {
			adapter.exchange(startPostion, endPosition, false);
		}

	}

	/**
	 * 拖动结束后的处理，重置隐藏项并刷新列表
	 * 
	 * @param startPostion
	 * @param endPosition
	 */
	private void onDrop(int startPostion, int endPosition) {
		// Both arguments are ignored; clearing the hidden position and notifying the adapter makes
		// the dragged row show again.
		BaseDragAdapter adapter = (BaseDragAdapter) getAdapter();// 获取此时ListView中包装的Adapter
		adapter.setHidePosition(-1);// 触发重拍动画
		adapter.setDropItemVisible(true);// 触发重拍动画
		adapter.notifyDataSetChanged();

	}

	/**
	 * 准备拖动，初始化拖动项的图像
	 * 
	 * @param bm
	 * @param y
	 */
	private void startDrag(Bitmap bm, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// y - dragPoint is the row's top in list coordinates and dragOffset shifts it to the
		// screen; e.g. touch y 150 on a row with top 120 in a list at screen y 200 gives 150 - 30
		// + 200 = 320, the row's screen top.
		windowParams.y = y - dragPoint + dragOffset;

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE keeps the floating image from taking touches, so move and up events
		// keep reaching this list.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.windowAnimations = 0;
		// 透明设置
		windowParams.alpha = 0.8f;
		windowParams.format = PixelFormat.TRANSLUCENT;// 图片之外的其他地方透明

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager.addView(imageView, windowParams);
		dragImageView = imageView;
	}

	/**
	 * 停止拖动，去除拖动项的头像
	 */
	public void stopDrag() {
		// Nulling dragImageView ends onTouchEvent's drag branch for later events.
		isMoving = false;
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}

		isSameDragDirection = true;// 除初始状态外，标注上一次拖动的方向流程是否与当前方向一致
		lastFlag = -1;

		BaseDragAdapter adapter = (BaseDragAdapter) getAdapter();// 获取此时ListView中包装的Adapter
		if (dragPosition != AdapterView.INVALID_POSITION) {
			adapter.commitExchange(startPosition, dragPosition);
		}

	}

	/**
	 * 如果listview进行拖动中，已经超过了边界，还在拖动，要进行不断的滚动
	 * 
	 * @param y
	 */
	public void doScroller(int y) {
		// The step grows by 1px per 10px past a bound, positive near the top and negative near the
		// bottom; e.g. in a 900px list, y 100 gives 1 + 200/10 = 21 and y 800 gives -(201)/10 =
		// -20 by integer division.
		if (y < upScrollBounce) {
			current_Step = step + ((upScrollBounce - y) / 10);
		} else if (y > downScrollBounce) {
			current_Step = -(y - downScrollBounce + step) / 10;
		} else {
			current_Step = 0;
		}
		// Relies on the row at dragPosition being among the visible children; it is kept at its
		// current top plus the step.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		setSelectionFromTop(dragPosition, view.getTop() + current_Step);
	}

	/**
	 * 针对手指拖动，移动拖拽视图并在需要时滚动列表
	 * 
	 * @param y
	 */
	public void onDrag(int y) {
		int tempY = y - dragPoint;
		// The image follows the finger only while the row's top would stay at or below the list's
		// top, and turns fully opaque after its starting alpha of 0.8.
		if (dragImageView != null && tempY >= 0) {
			// 透明度处理
			windowParams.alpha = 1f;

			windowParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}

		doScroller(y);
	}

	/**
	 * 获取缩放动画
	 * 
	 * @return
	 */
	public Animation getScaleAnimation() {
		Animation animation = new ScaleAnimation(0, 0, 0, 0, // 从缩放0到缩放0
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 获取平移动画
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		// Moves from the view's own place to the absolute offset (x, y) and holds there.
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());// 开始和结束变化平缓
		go.setFillAfter(true);// 如果为true，在动画结束之后view将保持在动画结束位置，如果为false，动画结束后position将回到动画刚刚开始时的位置
		go.setDuration(ANIMATION_DURATION);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * 获取平移动画
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Animation getToSelfAnimation(int x, int y) {
		// Starts at the absolute offset (x, y) and ends at the view's own place, holding there.
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());// 开始和结束变化平缓
		go.setFillAfter(true);// 如果为true，在动画结束之后view将保持在动画结束位置，如果为false，动画结束后position将回到动画刚刚开始时的位置
		go.setDuration(ANIMATION_DURATION);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * 停止拖动时的处理，重置隐藏项并刷新列表
	 * 
	 * @param y
	 */
	public void onDrop(int y) {
		onDrop(0, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isLock &&
		// 拖动逻辑锁定
				!isMoving &&
				// 拖动item视图丢回状态锁定
				!isDragItemMoving) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			BaseDragAdapter adapter = (BaseDragAdapter) getAdapter(); // 获取拖拽adapter
			// Row 0, rows at or past getDraggableCount and the adapter's add position cannot be
			// dragged and fall through to normal list handling.
			dragPosition = pointToPosition(x, y);
			startPosition = dragPosition;
			lastPosition = dragPosition;
			if (dragPosition == AdapterView.INVALID_POSITION
					|| dragPosition >= adapter.getDraggableCount()
					|| dragPosition == 0
					|| dragPosition == adapter.getAddPosition()) { // 不能移动第一个和加号已经之后的位置
				return super.onInterceptTouchEvent(ev);
			} else {
				if (!bHasGetSapcing) { // 惰性加载，只在第一次需要时获取
					getSpacing();
				}
				ViewGroup item = (ViewGroup) getChildAt(dragPosition
						- getFirstVisiblePosition());
				dragPoint = y - item.getTop();
				dragOffset = (int) (ev.getRawY() - y);
				View dragHandler = item
						.findViewById(R.id.drag_list_item_image);
				// A drag starts only if the row has a drag_list_item_image view and the touch x
				// lies right of 20px before its left edge; other touches on a draggable row only
				// set up the positions.
				if (dragHandler != null
						&& x > dragHandler.getLeft() + -20 // 只有点击到拖拽区域才认为是真的处发拖拽
				) {
					item.destroyDrawingCache();
					item.setDrawingCacheEnabled(true);
					item.setBackgroundColor(Color.WHITE);
					Bitmap bm = Bitmap.createBitmap(item.getDrawingCache(true));
					// 开始拖动 bm
					this.hideDropItem();
					adapter.setHidePosition(startPosition); // 隐藏拖拽的位置

					adapter.notifyDataSetChanged();

					startDrag(bm, y);
					isMoving = false;
					adapter.onDragStarted();
				}
				return false;
			}

		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled;
		// While the floating image exists, every event is consumed here instead of by normal
		// ListView handling.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION && !isLock) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				onDrag(moveY);
				moveAnimation(moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int upY = (int) ev.getY();
				// stopDrag runs first, so commitExchange reaches the adapter before onDrop's
				// notifyDataSetChanged, and tempDragPosition is cleared for the next drag.
				stopDrag();
				onDrop(upY);
				tempDragPosition = -1;
				break;
			default:
				break;
			}
			handled = true;
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	/**
	 * While locked, no new drag starts and a running drag's events go to normal list handling.
	 */
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

}
