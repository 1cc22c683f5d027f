package com.obnefen.zhcrm.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obnefen.zhcrm.AttrIds;

/**
 * 圆环进度: a ring whose reached part (clockwise from the top) is progress out of max, with the
 * percentage written in the middle.
 */
public class RoundProgerssBarView extends View {
    private int max = 100;
    private int progress;

    private float radius;
    private int reachedColor = 0xffff895b;
    private int unreachedColor = 0xffe5e5e5;
    private float reachedHeight;
    private float unreachedHeight;
    private boolean textVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgerssBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Defaults are a 30dp radius and 4dp strokes; XML attributes override them.
        radius = 30 * density;
        reachedHeight = 4 * density;
        unreachedHeight = 4 * density;
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        // The text colour defaults to the built-in reached colour, read before the attributes, so
        // a custom reached_color does not change the text.
        int textColor = reachedColor;
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.RoundProgressBarWidthNumber);
        radius = a.getDimension(AttrIds.Styleable.RoundProgressBarWidthNumber_radius, radius);
        unreachedColor = a.getColor(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_unreached_color, unreachedColor);
        reachedColor = a.getColor(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_reached_color, reachedColor);
        reachedHeight = a.getDimension(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_reached_bar_height, reachedHeight);
        unreachedHeight = a.getDimension(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_unreached_bar_height,
                unreachedHeight);
        textSize = a.getDimension(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_text_size, textSize);
        textColor = a.getColor(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_text_color, textColor);
        textVisible = a.getBoolean(AttrIds.Styleable.RoundProgressBarWidthNumber_progress_text_visibility, true);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        // Round caps extend each arc end by half a stroke, so even a tiny ratio shows a dot.
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the diameter plus the thicker stroke, so half a stroke fits on each side. A
        // 60px radius with 8px strokes gives 128px plus padding.
        int size = (int) (radius * 2 + Math.max(reachedHeight, unreachedHeight));
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is centred in the view with a fixed radius; it is not fitted to the given size
        // or padding.
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A max of 0 (nothing to count) shows an empty ring.
        float ratio = max > 0 ? Math.max(0, Math.min(1f, progress / (float) max)) : 0;
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedHeight);
        // The full unreached circle is drawn first as the track; the reached arc is drawn over it.
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedHeight);
        // -90 degrees is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, ratio * 360, false, paint);
        if (textVisible) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text vertically: with ascent -30 and descent 8, the baseline sits at cy
            // + 11.
            canvas.drawText(Math.round(ratio * 100) + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
