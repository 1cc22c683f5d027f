package com.obnefen.zhcrm.widget.imageshape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnefen.zhcrm.AttrIds;

/**
 * 多边形头像: shows its image cropped to a regular polygon (poly_vertices corners, turned by
 * poly_rotation_angle, corners rounded by poly_corner_radius), with an optional border and shadow.
 * Fewer than three vertices give a circle.
 */
public class PolygonImageView extends ImageView {

    private int numVertices = 6;
    private float rotation;
    private float cornerRadius;
    private boolean hasBorder;
    private float borderWidth;
    private boolean hasShadow;
    private int shadowColor = 0x66000000;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each edge is added as a straight line to its end vertex. Any rounding comes from the
     * CornerPathEffect on the paints.
     */
    private final PolygonShape shape = new BasePolygonShape() {
        @Override
        protected void addEffect(float startX, float startY, float stopX, float stopY) {
            getPath().lineTo(stopX, stopY);
        }
    };

    public PolygonImageView(Context context) {
        this(context, null);
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int borderColor = 0xffffffff;
        // Without XML attributes the field defaults hold, and borderWidth stays 0. With attributes
        // it defaults to 4 px.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.PolygonImageView);
            numVertices = a.getInteger(AttrIds.Styleable.PolygonImageView_poly_vertices, numVertices);
            rotation = a.getFloat(AttrIds.Styleable.PolygonImageView_poly_rotation_angle, 0);
            cornerRadius = a.getDimension(AttrIds.Styleable.PolygonImageView_poly_corner_radius, 0);
            hasBorder = a.getBoolean(AttrIds.Styleable.PolygonImageView_poly_border, false);
            borderColor = a.getColor(AttrIds.Styleable.PolygonImageView_poly_border_color, borderColor);
            borderWidth = a.getDimension(AttrIds.Styleable.PolygonImageView_poly_border_width, 4);
            hasShadow = a.getBoolean(AttrIds.Styleable.PolygonImageView_poly_shadow, false);
            shadowColor = a.getColor(AttrIds.Styleable.PolygonImageView_poly_shadow_color, shadowColor);
            // The TypedArray is recycled only after its last read.
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // The same effect goes on both paints so the border follows the image's rounded edge.
        if (cornerRadius > 0) {
            imagePaint.setPathEffect(new CornerPathEffect(cornerRadius));
            borderPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        }
        if (hasShadow) {
            // The shadow layer on a drawn path needs a software layer to show under hardware
            // acceleration.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            borderPaint.setShadowLayer(borderWidth, 0, borderWidth / 2, shadowColor);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, which may be null, hence the check in
        // onDraw.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. It is rendered at least 1x1 because
        // createBitmap rejects a zero size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        float size = Math.min(width, height);
        // A border or shadow reserves twice the border width. For example, a 100 px view with
        // width 4 gives a diameter of 92.
        float inset = hasBorder || hasShadow ? borderWidth * 2 : 0;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float diameter = size - inset;

        // Centre-crop the bitmap onto the polygon's square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling by the shorter side makes the bitmap cover the square. For example, a 200x400
        // bitmap at diameter 100 scales by 0.5 to 100x200, and the top and bottom are cut off.
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        imagePaint.setShader(shader);

        // Fewer than three vertices cannot make a polygon, so a circle is drawn instead.
        if (numVertices < 3) {
            canvas.drawCircle(cx, cy, diameter / 2, imagePaint);
            if (hasBorder) {
                canvas.drawCircle(cx, cy, diameter / 2, borderPaint);
            }
            return;
        }
        Path path = shape.getPolygonPath(new PolygonShapeSpec(cx, cy, diameter, numVertices, rotation));
        canvas.drawPath(path, imagePaint);
        if (hasBorder) {
            canvas.drawPath(path, borderPaint);
        }
    }
}
