/*
 * A ListView whose rows can be dragged by a handle image to reorder them. On ACTION_DOWN,
 * onInterceptTouchEvent takes a bitmap snapshot of the touched row and shows it in a translucent
 * overlay window through WindowManager. It also has the DragAdapter hide the original row.
 * onTouchEvent then moves the overlay with the finger, auto-scrolls in the top and bottom thirds,
 * and animates the neighbouring rows by one item height for each row the finger crosses. On
 * ACTION_UP or ACTION_CANCEL it removes the overlay, has the adapter exchange the start and end
 * positions, refreshes the list and resets the per-gesture state.
 */
package com.garsalia.ytx.v5.draglistview;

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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnefen.zhcrm.R;

public class DragListView extends ListView {

    /**
     * Non-null only while a drag overlay is on screen; onTouchEvent passes every event to ListView
     * when it is null.
     */
    private ImageView dragImageView;    //拖动item的快照
    /**
     * When true, no drag can start and onTouchEvent defers to ListView.
     */
    private boolean isLocked = false;   //是否锁定

    /**
     * Set when the finger goes down and kept for the whole gesture; exchange uses it as the source
     * row on release.
     */
    private int originPosition; //起始item位置
    /**
     * Starts at the touched row and becomes each accepted swap target; exchange uses it as the
     * destination on release.
     */
    private int dragPosition;   //正在拖动item的位置
    /**
     * Moves one step for each neighbour animated, so after a move loop it equals the latest swap
     * target.
     */
    private int currentPosition;    //当前位置

    /**
     * Distance from the row's top to the touch point; subtracting it keeps the overlay lined up
     * with the row instead of with the finger.
     */
    private int touchOffsetY; //触摸点相对于被拖动item的Y偏移
    /**
     * Raw Y minus local Y, i.e. the list's top on screen; for example raw 500 and local 320 give
     * 180. Added to list coordinates it gives overlay window coordinates.
     */
    private int dragOffsetY;  //列表相对于屏幕的Y偏移

    /**
     * Positive values push the dragged row down, revealing earlier rows; negative values reveal
     * later rows.
     */
    private int scrollSpeed;   //滚动速度
    private boolean isDragStarted = false;//是否开始了拖动
    private boolean isTouchBlocked = false; //true表示当前的触摸无效


    //挪动过程中的相关数据
    private boolean moveDown = true;
    /**
     * Pixel distance between the first two visible rows, measured once. Each animated neighbour
     * moves by this much, and it stays 0 if fewer than two rows were visible at measurement time.
     */
    private int itemOffset = 0;
    /**
     * -1 means no step has been made in this gesture, 0 means the last step went down the list,
     * and 1 means it went up. A change of direction flips moveDown.
     */
    private int lastDirection = -1;

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }


    //------------------------------------------------滚动辅助相关------------------------------------------------------
    //与上下边界做好缓冲区间
    private int topScrollZone;
    /**
     * Both zones are derived once from the list height at the first drag. For a height of 900 they
     * are 300 and 600; later size changes are not picked up.
     */
    private int bottomScrollZone;
    private boolean scrollZonesReady = false;


    /**
     * -1 means no move has been recorded since the last ACTION_UP or ACTION_CANCEL.
     */
    int lastSwapPosition = -1;  //表示上次交换位置，如果用户完全出界，则滚回去
    /**
     * Row chosen for the current loop step's animation: either the neighbour at currentPosition
     * plus or minus one, or the current slot itself.
     */
    private int targetPosition;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int interceptX = (int) ev.getX();
        int interceptY = (int) ev.getY();

        // A drag is considered only on a fresh ACTION_DOWN while the list is not locked.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isLocked && !isDragStarted && !isTouchBlocked) {
            DragAdapter adapter = (DragAdapter) getAdapter();
            // Points on no row give -1. That case, row 0 and rows at or beyond getDraggableCount()
            // are handed to ListView just below.
            dragPosition = pointToPosition(interceptX, interceptY);

            originPosition = dragPosition;        //在没松手的时候，记录初始位置
            currentPosition = dragPosition;

            //如果位置不正确 等于-1，等于最后一个，并且当初始位置为0的时

            if (dragPosition == -1 || dragPosition >= adapter.getDraggableCount() || dragPosition == 0)
                return super.onInterceptTouchEvent(ev);

            //第一次创建的的时候，必须实例化触发的边界
            if (!scrollZonesReady) {
                // Scroll zones and item spacing are measured only on the first drag this view
                // sees.
                scrollZonesReady = true;

                //自动滚动的区域(上下) 滚动的区域向当前点看齐，创建一个缓冲区间大小为 1/3 的过度区间
                topScrollZone = getHeight() / 3;
                bottomScrollZone = getHeight() * 2 / 3;

                //上下滚动的间距
                int[] viewOne = new int[2];
                int[] viewTwo = new int[2];

                ViewGroup listItemOne = (ViewGroup) getChildAt(0);
                ViewGroup listItemTwo = (ViewGroup) getChildAt(1);

                if (listItemOne != null) {
                    listItemOne.getLocationOnScreen(viewOne);
                    if (listItemTwo != null) {
                        listItemTwo.getLocationOnScreen(viewTwo);
                        // Uses screen positions of the first two children, so it reflects each
                        // row's full height including any divider between them.
                        itemOffset = Math.abs(viewTwo[1] - viewOne[1]);
                    }
                }
            }

            // getChildAt counts only on-screen rows, so the adapter position is shifted by the
            // first visible position.
            ViewGroup currentDragItem = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            touchOffsetY = interceptY - currentDragItem.getTop();
            dragOffsetY = (int) (ev.getRawY() - interceptY);//相对于全屏幕的Y偏移

            //寻找截图
            View dragImage = currentDragItem.findViewById(R.id.drag_list_item_image);
            // A drag starts only if the row has the handle view and the touch is no more than 20
            // px left of that view's left edge. Otherwise no overlay is made, and onTouchEvent
            // defers to ListView.
            if (dragImage != null && interceptX > dragImage.getLeft() - 20) { //是否拖动图标
                // The old cache is dropped first, and the white background is set before the
                // snapshot is taken, so the bitmap shows the row as it is now on an opaque
                // background.
                currentDragItem.destroyDrawingCache();
                currentDragItem.setDrawingCacheEnabled(true);

                currentDragItem.setBackgroundColor(Color.WHITE);
                Bitmap bm = Bitmap.createBitmap(currentDragItem.getDrawingCache(true));

                //创建拖动
                DragAdapter adp = ((DragAdapter) getAdapter());
                // The adapter is told a drag is under way and which row to hide, so the list shows
                // a gap while the overlay floats above it.
                adp.setDragCompleted(false);
                adapter.setHiddenPosition(originPosition);//拖上去的时候要把拖动条藏起来
                adp.notifyDataSetChanged();


                dragParams = new WindowManager.LayoutParams();
                dragParams.gravity = Gravity.TOP;
                dragParams.x = 0;
                // The row top in list coordinates plus the list's screen offset places the overlay
                // exactly over the picked-up row.
                dragParams.y = interceptY - touchOffsetY + dragOffsetY;

                dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The overlay takes neither focus nor touches, so the gesture keeps reaching this
                // list.
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.windowAnimations = 0;
                // Slightly transparent at pickup; the first move raises it to 1.0.
                dragParams.alpha = 0.8f;//快照透明度
                dragParams.format = PixelFormat.TRANSLUCENT;

                ImageView dragImageView = new ImageView(getContext());
                dragImageView.setImageBitmap(bm);
                windowManager.addView(dragImageView, dragParams);
                this.dragImageView = dragImageView;
                isDragStarted = false;
                adapter.startDrag();
            }
            // Returns false for every ACTION_DOWN accepted here, whether or not a drag began.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        //拖动状态下放松，执行交换
        if ((dragImageView == null) || (dragPosition == -1) || isLocked) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //只有按下的动作才会进入这里
                break;
            case MotionEvent.ACTION_MOVE:

                int moveY = (int) ev.getY();    //移动手指的高度
                int dragItemFloatY = moveY - touchOffsetY;

                // 更新View的位置
                if ((dragImageView != null) && (dragItemFloatY >= 0)) {
                    dragParams.alpha = 1.0f;
                    dragParams.y = moveY - touchOffsetY + dragOffsetY;
                    windowManager.updateViewLayout(dragImageView, dragParams);
                }

                // 判断是否需要滚动
                if (moveY < topScrollZone) {            //如果当前触摸点在拖曳上半部移动
                    // For example, topScrollZone 300 and moveY 100 give 200 / 10 + 1 = 21. With
                    // bottomScrollZone 600 and moveY 800, integer division gives -(201) / 10 =
                    // -20.
                    scrollSpeed = ((topScrollZone - moveY) / 10) + 1;
                } else if (moveY > bottomScrollZone) {  //如果当前触摸点在拖曳下半部移动
                    scrollSpeed = -((moveY - bottomScrollZone) + 1) / 10;
                } else {
                    scrollSpeed = 0;
                }
                //可见项滚动
                View selectedView = getChildAt(dragPosition - getFirstVisiblePosition());
                // Re-pins the dragged row with its top shifted by scrollSpeed, which scrolls the
                // list; a speed of 0 leaves it in place.
                setSelectionFromTop(dragPosition, selectedView.getTop() + scrollSpeed);

                // Hit-tests at x = 0 so only the finger's height decides the row under it.
                int swapPosition = pointToPosition(0, moveY);


                // Row 0 is never a swap target.
                if (swapPosition != 0) {    //为0的话不交换

                    // Set only while it is -1, so for the rest of the gesture it holds the
                    // dragPosition from the first move.
                    if (lastSwapPosition == -1) lastSwapPosition = dragPosition;  //第一次保存

                    // When the finger is over no row, it falls back to that first row only if the
                    // current position is within one row of it. Otherwise this move is ignored.
                    if (swapPosition == -1) {
                        if (lastSwapPosition != -1 && Math.abs(currentPosition - lastSwapPosition) < 2) {//超出边界的时候 返回上一次位置
                            swapPosition = lastSwapPosition;
                        } else {
                            break;
                        }
                    }

                    if (swapPosition != currentPosition) {

                        // This is the destination that exchange receives on release.
                        dragPosition = swapPosition;    //只获取到要交换位置的时候再更新

                        int fp = currentPosition;//第一个参数
                        int lp = dragPosition;

                        // fp and lp always differ here, because this block runs only when
                        // swapPosition differs from currentPosition.
                        DragAdapter adp = (DragAdapter) getAdapter();
                        //位置有变化时通知适配器
                        if (fp != lp)
                            adp.onItemMoved();

                        //动画执行相关，位置需要改变
                        int diff = swapPosition - currentPosition;
                        // One neighbour is animated per row crossed; a jump from 3 to 5 runs two
                        // steps.
                        int diffAbs = Math.abs(diff);


                        for (int i = 1; i <= diffAbs; i++) {
                            int offset; //本次动画的位移
                            if (diff > 0) {
                                // The first downward step of a gesture starts with moveDown true;
                                // a downward step after an upward one flips it.
                                if (lastDirection == -1) {//刚刚挪动 向下 初始化默认向下
                                    lastDirection = 0;
                                    moveDown = true;
                                }

                                if (lastDirection == 1) {//上次向上挪动过 反向
                                    lastDirection = 0;
                                    moveDown = !moveDown;
                                }

                                if (moveDown) { //向下
                                    targetPosition = currentPosition + 1;
                                } else {//第一次向上挪动的时候 交还
                                    // With moveDown false, a target below the origin animates the
                                    // next row and flips back to moving down. Otherwise the
                                    // current slot itself is animated.
                                    if (originPosition < swapPosition) {
                                        targetPosition = currentPosition + 1;
                                        moveDown = !moveDown;
                                    } else {
                                        targetPosition = currentPosition;
                                    }
                                }

                                // Downward steps shift rows up by one item; upward steps shift
                                // them down.
                                offset = -itemOffset;
                                currentPosition++;
                            } else {
                                if (lastDirection == -1) {
                                    lastDirection = 1;
                                    moveDown = true;
                                } else if (lastDirection == 0) {
                                    lastDirection = 1;
                                    moveDown = !moveDown;
                                }


                                if (moveDown) {
                                    targetPosition = currentPosition - 1;
                                } else {
                                    if (originPosition > swapPosition) {
                                        targetPosition = currentPosition - 1;
                                        moveDown = !moveDown;
                                    } else {
                                        targetPosition = currentPosition;
                                    }
                                }
                                offset = itemOffset;
                                currentPosition--;
                            }
                            // currentPosition has already moved for this step, even if the row is
                            // skipped below.
                            ViewGroup view = (ViewGroup) getChildAt(targetPosition - getFirstVisiblePosition());

                            // Rows that are off screen (null) or invisible get no animation.
                            if (view == null || view.getVisibility() == View.INVISIBLE)
                                continue;//如果可见性为隐藏的时候 则不在播放动画

                            TranslateAnimation animation;
                            // The moveDown branch slides the row from its place to offset and
                            // holds it there. The other branch slides it from -offset back to its
                            // own place.
                            if (moveDown) {
                                animation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.ABSOLUTE, 0,

                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.ABSOLUTE, offset);

                                animation
                                        .setInterpolator(new AccelerateDecelerateInterpolator());
                                // With fill-after the row stays where the 200 ms animation ends.
                                animation.setFillAfter(true);
                                animation.setDuration(200);
                                animation.setInterpolator(new AccelerateInterpolator());
                            } else {
                                animation = new TranslateAnimation(
                                        Animation.ABSOLUTE, 0,
                                        Animation.RELATIVE_TO_SELF, 0,

                                        Animation.ABSOLUTE, -offset,
                                        Animation.RELATIVE_TO_SELF, 0);

                                animation
                                        .setInterpolator(new AccelerateDecelerateInterpolator());
                                animation.setFillAfter(true);
                                animation.setDuration(200);
                                animation.setInterpolator(new AccelerateInterpolator());
                            }
                            view.startAnimation(animation);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP: //结束的地方
            case MotionEvent.ACTION_CANCEL:
                // Tear-down runs for both release and cancel, so an interrupted drag also removes
                // the overlay.
                isDragStarted = false;
                if (dragImageView != null) {
                    windowManager.removeView(dragImageView);
                    dragImageView = null;
                }

                moveDown = true;
                // Direction state is reset so the next gesture starts its first step as a fresh,
                // downward-default move.
                lastDirection = -1;

                DragAdapter adapter1 = (DragAdapter) getAdapter();
                //交换数据源中的对象并通知数据源改变
                if (dragPosition != -1) {
                    // Swaps the row picked up with the last row accepted as a target.
                    adapter1.exchange(originPosition, dragPosition);
                }


                DragAdapter adapter = (DragAdapter) getAdapter();
                // Clears the hidden row, marks the drag done, and refreshes so the rows are drawn
                // in their new order.
                adapter.setHiddenPosition(-1);
                adapter.setDragCompleted(true);
                adapter.notifyDataSetChanged();

                // Cleared so the next gesture records its own first row for the out-of-bounds
                // fallback.
                lastSwapPosition = -1;

                break;
        }
        // Once a drag is active, every event is consumed here and none reaches ListView.
        return true;
    }
}
