/*
 * Custom view that draws a filled circle and, once progress is above zero, a progress arc around
 * it plus an arrow bitmap. Sizes, colours and the image come from XML attributes in
 * readAttributes, which must run before initPaints because the paints copy those values.
 * setProgress stores the value and requests a redraw. onDraw recentres on the current view size on
 * every pass, and loading mode pins the arc at a fixed length and hides the bitmap.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obnefen.zhcrm.AttrIds;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

public class TasksCompletedView extends View {
    // 画笔对象
    private Paint fillPaint;
    private Paint textPaint;
    private Paint strokePaint;

    private Bitmap bitmap;

    // 半径
    private float radius;
    private int imageResId;

    // 最大进度
    private int maxProgress = 180;

    // 当前进度
    private int progress;

    private int fillColor;
    private int strokeColor;
    // 文字的高度
    private float textHeight;

    // 圆心坐标
    private int centerX;
    private int centerY;


    private float strokeWidth;

    // 圆弧半径
    private float arcRadius;


    private boolean loading = false;


    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    // 初始化画笔
    private void initPaints() {
        // 画实心圆的画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        // 画圆弧的画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // 画进度百分比的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        // Text size is half the radius, which is 40 px with the default radius of 80.
        textPaint.setTextSize(radius / 2);
        // 计算文字高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate may be called from any thread and schedules onDraw on the UI thread.
        postInvalidate();
    }

    // 读取xml中定义的属性值
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position 0 to 4 in the styleable array. Absent ones fall back to
        // the literal defaults, with dimensions given in pixels.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, AttrIds.Styleable.TasksCompletedView, 0, 0);
        radius = arr.getDimension(0, 80);
        strokeWidth = arr.getDimension(1, 10);
        fillColor = arr.getColor(2, 0xFFFFFFFF);
        strokeColor = arr.getColor(3, 0xFFFFFFFF);
        imageResId = arr.getResourceId(4, R.drawable.home_top_arrow);
        // The stroke is centred on arcRadius, so its inner edge lands on the circle's rim: radius
        // 80 and stroke 10 give arcRadius 85, covering 80 to 90.
        arcRadius = radius + strokeWidth / 2;
        // The resource must be a bitmap drawable, otherwise the cast throws ClassCastException.
        bitmap = ((BitmapDrawable)getResources().getDrawable(imageResId)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 绘制实心圆
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // 绘制进度圆弧
        if(progress > 0){
            if(loading){
                // Loading takes effect only when progress is already above zero. It overwrites the
                // stored value with 170, a 340-degree arc, and that value remains after loading is
                // turned off until setProgress runs again.
                progress = 170;
            }
            RectF oval = new RectF();
            oval.left = (centerX - arcRadius); // 左上角x
            oval.top = (centerY - arcRadius); // 左上角y
            oval.right = arcRadius * 2 + (centerX - arcRadius); // 右下角x
            oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
            // On Canvas, 0 degrees is 3 o'clock and sweeps go clockwise, so -85 starts 5 degrees
            // past 12 o'clock; progress 45 gives a 90-degree sweep.
            canvas.drawArc(oval, -85, 360 * ((float) progress / maxProgress), false, strokePaint);
            if(!loading){
                // The bitmap's top-left corner sits 3 dp left of and 4 dp above the centre, and it
                // is drawn with textPaint.
                canvas.drawBitmap(bitmap, centerX - CommonUtils.dpToPx(getContext(),3),
                        centerY - CommonUtils.dpToPx(getContext(),4), textPaint);
            }
        }

    }
}
