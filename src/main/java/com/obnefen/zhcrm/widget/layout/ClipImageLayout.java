package com.obnefen.zhcrm.widget.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪: the image under a square frame (the width less 20dp each side, centred). One finger
 * moves the image, two fingers zoom it; it always covers the frame. clip() returns what the frame
 * holds.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int horizontalPadding;
    private Bitmap bitmap;

    private float lastX, lastY, lastDistance;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp on each side, so the frame's side is the width less 40dp.
        horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dimPaint.setColor(0xaa000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fitImage();
    }

    private RectF frame() {
        float side = getWidth() - 2 * horizontalPadding;
        // For example, 1080 px wide at density 3 gives a padding of 60 and a side of 960, centred
        // vertically.
        float top = (getHeight() - side) / 2;
        return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
    }

    /** Scales the image so it just covers the frame, centred on it. */
    private void fitImage() {
        // Before layout the width is 0; onSizeChanged calls this again once the size is known.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        // The larger ratio makes the image cover the frame on both axes. For example, a 2000x1000
        // bitmap on a 960 frame scales by 0.96 to 1920x960.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are not consumed and pass to the views beneath.
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // lastDistance is 0 after a finger lifts, so the first move after that only
                    // sets the baseline. The zoom centres on the midpoint between the two fingers.
                    if (lastDistance > 0) {
                        float px = (event.getX(0) + event.getX(1)) / 2;
                        float py = (event.getY(0) + event.getY(1)) / 2;
                        matrix.postScale(d / lastDistance, d / lastDistance, px, py);
                    }
                    // Each move scales by the ratio since the previous move, so the steps
                    // multiply.
                    lastDistance = d;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                // Coverage is restored before the matrix is applied, so an uncovered frame is
                // never shown.
                keepCovering();
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastDistance = 0;
                // The remaining finger continues the drag from where it is.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Enlarges and shifts the image back so no part of the frame is left uncovered. */
    private void keepCovering() {
        RectF frame = frame();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // If the image is smaller than the frame, it is enlarged about the frame centre and its
        // bounds are mapped again.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float s = Math.max(frame.width() / image.width(), frame.height() / image.height());
            matrix.postScale(s, s, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = 0, dy = 0;
        // Once the image is at least frame size, only one edge per axis can be inside the frame,
        // so one shift per axis is enough.
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF frame = frame();
        Path outside = new Path();
        // EVEN_ODD leaves the area inside both rectangles unfilled, so only the frame stays
        // undimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the image inside the frame, at the size it is shown. */
    public Bitmap clip() {
        RectF frame = frame();
        // The result has the frame's on-screen pixel size, not the bitmap's resolution; fractions
        // of a pixel are dropped.
        Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-frame.left, -frame.top);
        // Only the image view is drawn, so the dimming and the frame border are not part of the
        // result.
        imageView.draw(canvas);
        return result;
    }
}
