package com.obnefen.zhcrm.widget.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obnefen.zhcrm.AttrIds;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;

import java.util.ArrayList;

/**
 * 双向选择范围的控件: a bar of tickCount ticks (labelled from the range list) with a left and a
 * right thumb. A dragged thumb cannot pass the other one, so the left index never exceeds the
 * right; on release it snaps to the nearest tick and a changed pair of indexes is reported.
 */
public class RangeBar extends View {

    private int mTickCount = 3;
    private float mTickHeight;
    private float mBarWeight;
    private int mBarColor = 0xffcccccc;
    private float mConnectingLineWeight;
    private int mConnectingLineColor = 0xffff895b;
    private float mThumbRadius;
    private int mThumbImageNormal;
    private int mThumbImagePressed;
    private int mThumbColorNormal = 0xffff895b;
    private int mThumbColorPressed = 0xfff07814;

    private Bar mBar;
    private ConnectingLine mConnectingLine;
    private Thumb mLeftThumb;
    private Thumb mRightThumb;
    private ArrayList<String> rangeList;
    private FiliterMenu menu;

    private int mLeftIndex = 0;
    /**
     * 2 from the default of 3 ticks; the constructor replaces it when the XML sets tickCount.
     */
    private int mRightIndex = mTickCount - 1;
    private OnRangeBarChangeListener mListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTickHeight = 24 * density;
        mBarWeight = 2 * density;
        mConnectingLineWeight = 4 * density;
        mThumbRadius = 10 * density;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.Styleable.RangeBar);
            int tickCount = ta.getInteger(AttrIds.Styleable.RangeBar_tickCount, mTickCount);
            // Counts below 2 are ignored, because tickX divides by mTickCount - 1.
            if (tickCount > 1) {
                mTickCount = tickCount;
                mRightIndex = tickCount - 1;
            }
            mTickHeight = ta.getDimension(AttrIds.Styleable.RangeBar_tickHeight, mTickHeight);
            mBarWeight = ta.getDimension(AttrIds.Styleable.RangeBar_barWeight, mBarWeight);
            mBarColor = ta.getColor(AttrIds.Styleable.RangeBar_barColor, mBarColor);
            mConnectingLineWeight = ta.getDimension(AttrIds.Styleable.RangeBar_connectingLineWeight, mConnectingLineWeight);
            mConnectingLineColor = ta.getColor(AttrIds.Styleable.RangeBar_connectingLineColor, mConnectingLineColor);
            mThumbRadius = ta.getDimension(AttrIds.Styleable.RangeBar_thumbRadius, mThumbRadius);
            mThumbImageNormal = ta.getResourceId(AttrIds.Styleable.RangeBar_thumbImageNormal, 0);
            mThumbImagePressed = ta.getResourceId(AttrIds.Styleable.RangeBar_thumbImagePressed, 0);
            mThumbColorNormal = ta.getColor(AttrIds.Styleable.RangeBar_thumbColorNormal, mThumbColorNormal);
            mThumbColorPressed = ta.getColor(AttrIds.Styleable.RangeBar_thumbColorPressed, mThumbColorPressed);
            ta.recycle();
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setRangeList(ArrayList<String> rangeList) {
        this.rangeList = rangeList;
        // Before layout the list is only stored; createBar passes it to the Bar.
        if (mBar != null) {
            mBar.setRangeList(rangeList);
            invalidate();
        }
    }

    public FiliterMenu getMenu() {
        return menu;
    }

    public void setMenu(FiliterMenu menu) {
        this.menu = menu;
    }

    /** Sets the number of ticks (at least 2); the thumbs go back to the two ends. */
    public void setTickCount(int tickCount) {
        if (tickCount < 2) {
            return;
        }
        mTickCount = tickCount;
        // The thumbs are reset without calling the listener.
        mLeftIndex = 0;
        mRightIndex = tickCount - 1;
        createBar();
        invalidate();
    }

    /** Moves both thumbs and reports the new indexes. */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        setThumbIndices(leftThumbIndex, rightThumbIndex, true);
    }

    /**
     * Moves both thumbs to the given ticks. Indexes outside the bar or a left index past the right
     * one are ignored.
     */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex, boolean notify) {
        // A negative right index is caught by the left-not-past-right check.
        if (leftThumbIndex < 0 || rightThumbIndex >= mTickCount || leftThumbIndex > rightThumbIndex) {
            return;
        }
        mLeftIndex = leftThumbIndex;
        mRightIndex = rightThumbIndex;
        placeThumbs();
        invalidate();
        if (notify && mListener != null) {
            mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // At density 2 this is 48 * 2 + 20 * 2 = 136 px plus padding.
        int height = resolveSize((int) (mTickHeight * 2 + mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createBar();
    }

    private float marginLeft() {
        // The margin is at least the thumb radius, so a thumb at either end is drawn fully inside
        // the view; the minimum is 16 dp.
        return Math.max(mThumbRadius, 16 * getResources().getDisplayMetrics().density);
    }

    private float barY() {
        // The bar sits half a tick height below the vertical centre.
        return (getHeight() + mTickHeight) / 2f;
    }

    private void createBar() {
        // The width is 0 before layout; onSizeChanged calls this again once it is known.
        if (getWidth() == 0) {
            return;
        }
        float margin = marginLeft();
        float barLength = getWidth() - 2 * margin;
        // New thumbs start unpressed and are positioned from the stored indexes.
        mBar = new Bar(getContext(), margin, barY(), barLength, mTickCount, mTickHeight, mBarWeight, mBarColor, rangeList);
        mConnectingLine = new ConnectingLine(getContext(), margin, barY(), mConnectingLineWeight, mConnectingLineColor,
                barLength, mTickCount);
        mLeftThumb = new Thumb(getContext(), barY(), mThumbColorNormal, mThumbColorPressed, mThumbRadius,
                mThumbImageNormal, mThumbImagePressed);
        mRightThumb = new Thumb(getContext(), barY(), mThumbColorNormal, mThumbColorPressed, mThumbRadius,
                mThumbImageNormal, mThumbImagePressed);
        placeThumbs();
    }

    private float tickX(int index) {
        // With 5 ticks on a bar from 32 to 672 px, the ticks are 160 px apart and index 2 is at
        // 352.
        return mBar.getLeftX() + index * (mBar.getRightX() - mBar.getLeftX()) / (mTickCount - 1);
    }

    private void placeThumbs() {
        if (mBar == null) {
            return;
        }
        mLeftThumb.setX(tickX(mLeftIndex));
        mRightThumb.setX(tickX(mRightIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBar == null) {
            return;
        }
        mBar.draw(canvas);
        mConnectingLine.draw(canvas, mLeftThumb, mRightThumb);
        mLeftThumb.draw(canvas);
        mRightThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean onLeft = mLeftThumb.isInTargetZone(x, event.getY());
                boolean onRight = mRightThumb.isInTargetZone(x, event.getY());
                if (onLeft && onRight) {
                    // Both thumbs on one tick: the side of the touch decides, and at the right end
                    // only the left thumb can move.
                    if (x > mRightThumb.getX() && mRightIndex < mTickCount - 1) {
                        mRightThumb.press();
                    } else {
                        mLeftThumb.press();
                    }
                } else if (onLeft) {
                    mLeftThumb.press();
                } else if (onRight) {
                    mRightThumb.press();
                } else {
                    // Touches missing both thumbs are declined, so this view gets no more events
                    // from that gesture.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLeftThumb.isPressed()) {
                    // Each thumb is held between its end of the bar and the other thumb, which
                    // keeps left at or below right.
                    mLeftThumb.setX(Math.max(mBar.getLeftX(), Math.min(x, mRightThumb.getX())));
                } else if (mRightThumb.isPressed()) {
                    mRightThumb.setX(Math.min(mBar.getRightX(), Math.max(x, mLeftThumb.getX())));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mLeftThumb.isPressed() || mRightThumb.isPressed()) {
                    mLeftThumb.release();
                    mRightThumb.release();
                    // Both thumbs snap on release, not only the one that was dragged.
                    int left = mBar.getNearestTickIndex(mLeftThumb);
                    int right = mBar.getNearestTickIndex(mRightThumb);
                    // The listener hears of a drag only when an index changed. setThumbIndices
                    // with notify reports every call.
                    boolean changed = left != mLeftIndex || right != mRightIndex;
                    mLeftIndex = left;
                    mRightIndex = right;
                    placeThumbs();
                    invalidate();
                    if (changed && mListener != null) {
                        mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }
}
