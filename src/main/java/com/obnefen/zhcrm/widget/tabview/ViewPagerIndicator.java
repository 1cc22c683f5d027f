package com.obnefen.zhcrm.widget.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.AttrIds;

import java.util.List;

/**
 * 与ViewPager联动的标签栏: one title per page, item_count of them across the width; the current
 * title takes select_color and a line under it follows the pager as it scrolls. A tap on a title
 * turns the pager to that page.
 */
public class ViewPagerIndicator extends LinearLayout {

    private int visibleCount = 4;
    private int normalColor = 0xff777777;
    private int selectColor = 0xffff6600;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.ViewPagerIndicator);
        visibleCount = a.getInt(AttrIds.Styleable.ViewPagerIndicator_item_count, visibleCount);
        normalColor = a.getColor(AttrIds.Styleable.ViewPagerIndicator_normal_color, normalColor);
        selectColor = a.getColor(AttrIds.Styleable.ViewPagerIndicator_select_color, selectColor);
        a.recycle();
        // A non-positive item_count falls back to 4, so the tab width never divides by zero.
        if (visibleCount <= 0) {
            visibleCount = 4;
        }
        linePaint.setColor(selectColor);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        // With fewer titles than visibleCount, the titles share the whole width: 3 titles and a
        // count of 4 give width/3 each. visibleCount is never raised again by later calls. An
        // empty list sets it to 0, which tabWidth() treats as 1.
        if (titles.size() < visibleCount) {
            visibleCount = titles.size();
        }
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(normalColor);
            tv.setText(titles.get(i));
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, new LayoutParams(tabWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    private int tabWidth() {
        // Before the first layout the width is 0, so the screen width stands in; onSizeChanged
        // corrects the tab widths once the real size is known.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / Math.max(visibleCount, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = w / Math.max(visibleCount, 1);
        }
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        this.viewPager = viewPager;
        // This replaces any page-change listener already set on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(pos);
        // Sets the line and colours directly for the starting page.
        scroll(pos, 0);
        highlight(pos);
    }

    private void scroll(int position, float offset) {
        this.position = position;
        this.positionOffset = offset;
        // With more titles than fit, the strip scrolls so the current one stays in view.
        if (getChildCount() > visibleCount && position >= visibleCount - 1 && position < getChildCount() - 1) {
            scrollTo((int) ((position - (visibleCount - 2) + offset) * tabWidth()), 0);
        } else if (position < visibleCount - 1) {
            scrollTo(0, 0);
        }
        invalidate();
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectColor : normalColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getChildCount() > 0 ? getChildAt(0).getWidth() : tabWidth();
        // The line is drawn in content coordinates, so it moves with the strip's scroll. Its width
        // comes from the first tab's real width.
        float left = (position + positionOffset) * width;
        canvas.drawRect(left, getHeight() - lineHeight, left + width, getHeight(), linePaint);
    }
}
