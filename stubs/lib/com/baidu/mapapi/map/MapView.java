/*
 * Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK (its renderer is native code):
 * a view holding the map surface (child 0), which draws what its BaiduMap keeps, the SDK's logo
 * (child 1) and zoom buttons (child 2). A drag moves the map; a tap goes to the map's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;
    private final LinearLayout zoomControls;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", MapStatusUpdateFactory.zoomIn()));
        zoomControls.addView(zoomButton(context, "-", MapStatusUpdateFactory.zoomOut()));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private Button zoomButton(Context context, String text, final MapStatusUpdate update) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(v -> map.animateMapStatus(update));
        return b;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty here, as is onPause; the SDK's map view needs both called from the activity's matching
     * callbacks to resume and pause its rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void invalidateMap() {
        surface.invalidate();
    }

    private final class Surface extends View {
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xFFEAE6DC);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            map.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                            > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        map.dragStarted();
                    }
                    if (dragging) {
                        BaiduMap.Projection p = map.projection();
                        LatLng target = p.fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                        lastX = event.getX();
                        lastY = event.getY();
                        map.dragTo(new MapStatus(target, p.status.zoom));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.dragFinished();
                    } else {
                        map.tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
