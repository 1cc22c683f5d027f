package com.obnefen.zhcrm.widget.picker.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obnefen.zhcrm.AttrIds;
import com.obnefen.zhcrm.widget.picker.adapter.WheelAdapter;
import com.obnefen.zhcrm.widget.picker.listener.OnItemSelectedListener;
import com.obnefen.zhcrm.widget.picker.model.IPickerViewData;

/**
 * 滚轮: shows the adapter's items around the current one, which sits between two divider lines.
 * Dragging or flinging moves the items; when the wheel comes to rest it snaps to an item and
 * reports it to the OnItemSelectedListener.
 */
public class WheelView extends View {
    /**
     * The measured height is 7 item heights, so 3 items show on each side of the middle one.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private int gravity = Gravity.CENTER;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final GestureDetector gestureDetector;

    private float itemHeight;
    /** Index of the item shown in the middle when the offset is 0. */
    private int currentItem;
    /** Scroll offset in pixels from currentItem; positive moves towards later items. */
    private float offset;
    private float lastY;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float textSize = 17 * density;
        int colorOut = 0xffa8a8a8;
        int colorCenter = 0xff2a2a2a;
        int colorDivider = 0xffd5d5d5;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.pickerview);
            gravity = a.getInt(AttrIds.Styleable.pickerview_pickerview_gravity, gravity);
            textSize = a.getDimension(AttrIds.Styleable.pickerview_pickerview_textSize, textSize);
            colorOut = a.getColor(AttrIds.Styleable.pickerview_pickerview_textColorOut, colorOut);
            colorCenter = a.getColor(AttrIds.Styleable.pickerview_pickerview_textColorCenter, colorCenter);
            colorDivider = a.getColor(AttrIds.Styleable.pickerview_pickerview_dividerColor, colorDivider);
            a.recycle();
        }
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(colorOut);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(colorCenter);
        paintDivider.setColor(colorDivider);
        // At density 2 the text is 34 px and each item 68 px, so the wheel is 476 px tall.
        itemHeight = textSize * 2;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        // With long-press enabled, the detector stops handling a gesture once the finger has been
        // held still.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        cancelAnimation();
        offset = 0;
        // The index is kept across adapters but brought into the new item range.
        currentItem = clamp(currentItem);
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int item) {
        cancelAnimation();
        offset = 0;
        currentItem = clamp(item);
        invalidate();
    }

    /** Moves to the item, scrolling there when animated (the listener then hears of it). */
    public final void setCurrentItem(int item, boolean animated) {
        if (!animated || count() == 0) {
            setCurrentItem(item);
            return;
        }
        // A cyclic wheel is allowed to go past the ends; getCurrentItem wraps the result.
        int target = cyclic ? item : clamp(item);
        scrollTo(offset + (target - getCurrentItem()) * itemHeight);
    }

    /** Colour of the text of the item between the dividers. */
    public final void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public final int getCurrentItem() {
        // For example, currentItem 3 with an offset of 1.6 item heights rounds to 5 before
        // wrapping. On a non-cyclic wheel, limit keeps this index in range.
        return wrap(currentItem + Math.round(offset / itemHeight));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int item) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        return cyclic ? wrap(item) : Math.max(0, Math.min(item, count - 1));
    }

    private int wrap(int item) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend. With count 5, -1 gives (-1 + 5) % 5 = 4.
        return ((item % count) + count) % count;
    }

    private String textAt(int index) {
        // The adapter is non-null here, because callers return early when count() is 0.
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        // The dividers are drawn even when the wheel has no items.
        canvas.drawLine(0, top, getWidth(), top, paintDivider);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paintDivider);
        int count = count();
        if (count == 0) {
            return;
        }
        // floor, rather than a cast, keeps rest in [0, itemHeight) for negative offsets too. An
        // offset of -0.3 item heights gives shift -1 and rest 0.7.
        int shift = (int) Math.floor(offset / itemHeight);
        float rest = offset - shift * itemHeight;
        // half is 4, one more than the 3 visible on each side, so an item scrolling in is drawn
        // before it reaches the edge.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + shift + i;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            String text = textAt(wrap(index));
            float y = centerY + i * itemHeight - rest;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            float x;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - paint.measureText(text);
            } else {
                x = (getWidth() - paint.measureText(text)) / 2;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this moves the baseline down to centre the text on y.
            canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even with no items, so they do not pass to views beneath.
        if (count() == 0) {
            return true;
        }
        // When the detector reports the event handled, the snapping in the default branch below is
        // skipped.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                onScrollingStarted();
                lastY = event.getRawY();
                // This stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used, so the finger moving up raises the offset and brings
                // later items to the middle.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                offset = limit(offset + dy);
                invalidate();
                break;
            // Up and cancel both end here, along with any other action; each snaps to the nearest
            // item.
            default:
                if (!flung) {
                    // A release after less than a quarter item of drag counts as a tap. A tap 2.2
                    // item heights below the middle gives steps 2.
                    if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(offset) < itemHeight / 4) {
                        int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        onItemClicked(wrap(currentItem + steps), steps);
                    } else {
                        scrollTo(offset);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * A tap on the item the given number of steps from the middle one: scrolls it to the middle.
     */
    protected void onItemClicked(int index, int steps) {
        scrollTo(limit(offset + steps * itemHeight));
    }

    /** The user has put a finger on the wheel. */
    protected void onScrollingStarted() {
    }

    /** The wheel has come to rest on an item. */
    protected void onScrollingFinished() {
    }

    /**
     * Flings the wheel with the given vertical velocity (pixels per second, downwards positive),
     * then snaps it to the nearest item.
     */
    void scrollBy(float velocityY) {
        // A fling of 2000 px/s upward (-2000) adds 600 px, about 9 items at 68 px each. A downward
        // fling moves towards earlier items.
        scrollTo(limit(offset - velocityY * 0.3f));
    }

    /** Keeps a non-cyclic wheel between its first and last item. */
    private float limit(float value) {
        if (cyclic) {
            return value;
        }
        // The bounds are relative to currentItem. With item 2 of 5 and 68 px items, the offset
        // stays within -136..136.
        float min = -currentItem * itemHeight;
        float max = (count() - 1 - currentItem) * itemHeight;
        return Math.max(min, Math.min(value, max));
    }

    /** Animates to the item nearest to the given offset. */
    private void scrollTo(float target) {
        cancelAnimation();
        final float end = Math.round(target / itemHeight) * itemHeight;
        animator = ValueAnimator.ofFloat(offset, end);
        // 100 ms plus 1 ms per 4 px, capped at 600 ms. For example, 204 px takes 151 ms.
        animator.setDuration(Math.min(600, 100 + (long) Math.abs(end - offset) / 4));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator also gets onAnimationEnd. This per-animator flag keeps a
            // cancelled scroll from settling and reporting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle();
                }
            }
        });
        animator.start();
    }

    private void settle() {
        // The offset is folded into the index so offset returns to 0. The listener is called even
        // when the item is unchanged.
        currentItem = getCurrentItem();
        offset = 0;
        invalidate();
        onScrollingFinished();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            // The field is cleared before cancel(), so the cancel callbacks already see no running
            // animator.
            animator = null;
            running.cancel();
        }
    }
}
