/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK (not available from a public
 * repository; its renderer is native code). The map keeps the overlays, info window and location
 * data it is given and its status (centre and zoom); its MapView draws them on a plain background
 * in a simple equirectangular projection. Status changes are told to the status listener on the
 * main thread (start, change, finish), as the SDK does after it has redrawn; a tap on the view goes
 * to the info window, else the topmost marker under it, else the map click listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        changed();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        infoWindow = null;
        changed();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    /**
     * Unlike the SDK, which animates, this moves the map at once; the listener still gets start,
     * change and finish.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        if (next.target == null) {
            next = new MapStatus(status.target, next.zoom);
        }
        final MapStatus moved = next;
        status = moved;
        changed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(moved);
                    l.onMapStatusChange(moved);
                    l.onMapStatusChangeFinish(moved);
                }
            }
        });
    }

    void dragStarted() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
    }

    void dragTo(MapStatus next) {
        status = next;
        changed();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(next);
        }
    }

    void dragFinished() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        changed();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        changed();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void changed() {
        view.invalidateMap();
    }

    Projection projection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    void draw(Canvas canvas) {
        Projection projection = projection();
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        for (Overlay o : sorted) {
            o.draw(canvas, projection);
        }
        if (myLocationEnabled && myLocationData != null) {
            float[] p = projection.toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x331E88E5);
            canvas.drawCircle(p[0], p[1], Math.max(myLocationData.accuracy / projection.metresPerPixel(), 8), paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p[0], p[1], 8, paint);
        }
        if (infoWindow != null && infoWindow.bitmap != null) {
            RectF r = infoWindow.bounds(projection);
            canvas.drawBitmap(infoWindow.bitmap.bitmap, r.left, r.top, null);
        }
    }

    /** A tap at view pixel (x, y). */
    void tap(float x, float y) {
        Projection projection = projection();
        if (infoWindow != null && infoWindow.bounds(projection).contains(x, y)) {
            if (infoWindow.listener != null) {
                infoWindow.listener.onInfoWindowClick();
            }
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && ((Marker) o).bounds(projection).contains(x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) o)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    /** Degrees to view pixels around the map's centre: 256 * 2^zoom pixels for 360 degrees. */
    static final class Projection {
        final MapStatus status;
        final double pixelsPerDegree;
        final int width, height;

        Projection(MapStatus status, int width, int height) {
            this.status = status;
            this.width = width;
            this.height = height;
            this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        }

        float[] toScreen(LatLng point) {
            return new float[]{
                    (float) (width / 2.0 + (point.longitude - status.target.longitude) * pixelsPerDegree),
                    (float) (height / 2.0 - (point.latitude - status.target.latitude) * pixelsPerDegree)};
        }

        LatLng fromScreen(float x, float y) {
            return new LatLng(status.target.latitude - (y - height / 2.0) / pixelsPerDegree,
                    status.target.longitude + (x - width / 2.0) / pixelsPerDegree);
        }

        float metresPerPixel() {
            return (float) (111320 / pixelsPerDegree);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
