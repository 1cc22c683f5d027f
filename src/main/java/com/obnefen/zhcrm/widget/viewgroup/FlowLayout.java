package com.obnefen.zhcrm.widget.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obnefen.zhcrm.AttrIds;

/**
 * 流式布局: children are placed left to right and wrap onto a new line when the next one does not
 * fit, or after a child whose layout_breakLine is set. horizontalSpacing/verticalSpacing separate
 * children and lines; a child's own layout_horizontalSpacing replaces the spacing after it.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.FlowLayout);
        horizontalSpacing = a.getDimensionPixelSize(AttrIds.Styleable.FlowLayout_horizontalSpacing, 0);
        verticalSpacing = a.getDimensionPixelSize(AttrIds.Styleable.FlowLayout_verticalSpacing, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, and the measured width becomes the longest line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        boolean breakAfterPrevious = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the full parent spec, minus padding only.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > paddingLeft test keeps a child wider than the line on a line of its own
            // instead of breaking before it.
            if (x > getPaddingLeft() && (breakAfterPrevious || (!unbounded && x + w > maxRight))) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            // Positions are stored here and onLayout only reads them, so layout depends on the
            // measure pass before it.
            lp.x = x;
            lp.y = y;
            usedWidth = Math.max(usedWidth, x + w);
            // Spacing follows every child, including the last on a line; a wrap discards it, and
            // it never counts in usedWidth.
            x += w + (lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing);
            lineHeight = Math.max(lineHeight, h);
            // The break applies before the next visible child; GONE children neither reset nor
            // trigger it.
            breakAfterPrevious = lp.breakLine;
        }
        int height = y + lineHeight + getPaddingBottom();
        // A bounded width always takes the full spec size, however short the lines are.
        int width = unbounded ? usedWidth + getPaddingRight() : widthSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height carry over, so spacing stays -1 and breakLine stays false.
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int x;
        int y;
        /** Spacing after this child; -1 uses the layout's horizontalSpacing. */
        int horizontalSpacing = -1;
        /** Starts a new line after this child. */
        boolean breakLine;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.FlowLayout_LayoutParams);
            breakLine = a.getBoolean(AttrIds.Styleable.FlowLayout_LayoutParams_layout_breakLine, false);
            horizontalSpacing = a.getDimensionPixelSize(
                    AttrIds.Styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
