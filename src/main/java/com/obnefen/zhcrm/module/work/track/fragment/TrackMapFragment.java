/*
 * Draws a user's track on a Baidu map: a dotted, textured polyline through the plain points, flag
 * markers for the special points, and a camera fit around them. setTrackData turns the bean's
 * points into LatLng lists and a bounding box. refreshMap removes the previous overlays and
 * rebuilds the marker and polyline options, and drawOverlays applies the camera change and adds
 * everything to the map. initMap runs from onCreateView and sets map, so setTrackData must come
 * after it. Marker icons and the trail texture are created on first draw and recycled in
 * onDestroyView.
 */
package com.obnefen.zhcrm.module.work.track.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.TrackInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TrackMapFragment extends JYFragment {
    @InjectView(id = R.id.bmapView)
    private MapView bmapView;

    @InjectView(id = R.id.iv_nullofInfo)
    private ImageView iv_nullofInfo;
    /**
     * Markers added by the last draw, kept so the next refreshMap can remove them before adding
     * new ones.
     */
    private List<Overlay> overlays;
    private LatLngBounds bounds;
    /**
     * Cleared and refilled on each refreshMap, with one entry per special point.
     */
    protected List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
    /**
     * The line from the last draw, removed at the start of the next refreshMap.
     */
    private Polyline polyline;
    private PolylineOptions polylineOptions;
    /**
     * Null when refreshMap is told not to fit, so drawOverlays leaves the camera where it is.
     */
    private MapStatusUpdate statusUpdate;

    /**
     * Static, so one list is shared by every instance of this fragment. setTrackData clears it
     * before each refill.
     */
    private static List<LatLng> polylinePoints = new ArrayList<LatLng>();
    /**
     * Positions of the special points in markerData order, so index i in both lists refers to the
     * same point.
     */
    List<LatLng> markerPoints = new ArrayList();

    BaiduMap map;
    private BitmapDescriptor trailTexture;
    private MarkerOptions markerOptions;
    View rootView;
    private BitmapDescriptor endIcon;
    private BitmapDescriptor startIcon;
    private BitmapDescriptor stopIcon;
    private BitmapDescriptor signIcon;
    private BitmapDescriptor visitIcon;
    List<TrackInfoBean.TrackPoint> markerData;


    /**
     * With needToFitMap true the camera moves to the bounds computed by setTrackData, so those
     * bounds must already be set.
     */
    private void refreshMap(boolean needToFitMap) {
        if (overlays != null && overlays.size() > 0) {
            for (Overlay os : overlays) {
                os.remove();
            }
        }
        if (polyline != null) {
            polyline.remove();
        }
        if (needToFitMap) {
            statusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
        } else {
            statusUpdate = null;
        }
        // Each icon is created once and reused across redraws. onDestroyView recycles the icons
        // and nulls the fields, so a later draw creates them again.
        if (stopIcon == null) {
            stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.stafftrails_stop_flag_2x);
        }
        if (startIcon == null) {
            startIcon = BitmapDescriptorFactory.fromResource(R.drawable.stafftrails_start_flag_2x);
        }
        if (endIcon == null) {
            endIcon = BitmapDescriptorFactory.fromResource(R.drawable.stafftrails_end_flag_2x);
        }
        if (signIcon == null) {
            signIcon = BitmapDescriptorFactory.fromResource(R.drawable.stafftrails_sign_flag_2x);
        }
        if (visitIcon == null) {
            visitIcon = BitmapDescriptorFactory.fromResource(R.drawable.stafftrails_visit_flag_2x);

        }

        // current walks markerData in step with markerPoints. setTrackData built markerPoints from
        // markerData in the same order, so get(current) stays in range.
        int current = 0;
        overlayOptions.clear();
        // Icons by type are 1 start, 2 end, 3 stop, 8 sign and 9 visit, all at z-index 9.
        for (LatLng markerPoint : markerPoints) {
            TrackInfoBean.TrackPoint point = markerData.get(current);
            if (point.getPointType() == 1) {
                markerOptions = new MarkerOptions()
                        .position(markerPoint)
                        .icon(startIcon)
                        .zIndex(9)
                        .draggable(true);
            } else if (point.getPointType() == 2) {
                markerOptions = new MarkerOptions()
                        .position(markerPoint)
                        .icon(endIcon)
                        .zIndex(9)
                        .draggable(true);
            } else if (point.getPointType() == 3) {
                markerOptions = new MarkerOptions()
                        .position(markerPoint)
                        .icon(stopIcon)
                        .zIndex(9)
                        .draggable(true);
            } else if (point.getPointType() == 8) {
                markerOptions = new MarkerOptions()
                        .position(markerPoint)
                        .icon(signIcon)
                        .zIndex(9)
                        .draggable(true);
            } else if (point.getPointType() == 9) {
                markerOptions = new MarkerOptions()
                        .position(markerPoint)
                        .icon(visitIcon)
                        .zIndex(9)
                        .draggable(true);
            }
            current += 1;
            overlayOptions.add(markerOptions);
        }

        if (trailTexture == null) {
            trailTexture = BitmapDescriptorFactory.fromAsset("stafftrails_maptrails.png");
        }
        // A polyline needs at least 2 points, and this also caps it at 10000. With 1 point or with
        // 10001 points no line is drawn, but the markers still are.
        if (polylinePoints.size() < 2 || polylinePoints.size() > 10000) {
            polylineOptions = null;
        } else {
            polylineOptions = new PolylineOptions().width(20).points(polylinePoints).dottedLine(true).customTexture(trailTexture);
        }
        drawOverlays();
    }

    private void initMap() {
        map = bmapView.getMap();
        bmapView.showZoomControls(false);
        setMapListeners();
    }

    private void setMapListeners() {
        map.setOnMapClickListener(new MapClickListener(this));
        map.setOnMarkerClickListener(new MapMarkerClickListener(this));
    }

    public void setTrackData(TrackInfoBean trackData) {
        // The empty state shows only when both the line points and the special points are missing
        // or empty. Either one on its own is enough to draw, and clear() removes any earlier
        // drawing.
        if (trackData == null || trackData.getPoints() == null || trackData.getPoints().size() == 0) {
            if (trackData == null || trackData.getSpecialPoints() == null || trackData.getSpecialPoints().size() == 0) {
                iv_nullofInfo.setVisibility(View.VISIBLE);
                bmapView.setVisibility(View.GONE);
                map.clear();
                return;
            }
        }
        iv_nullofInfo.setVisibility(View.GONE);
        bmapView.setVisibility(View.VISIBLE);
        List<TrackInfoBean.TrackPoint> pointList = trackData.getPoints();
        polylinePoints.clear();
        // Starts with an inverted box (west 180, east -180, south 90, north -90), so the first
        // point's min and max set all four sides. For example, points (30.0, 120.0) and (31.0,
        // 121.5) end with south 30, north 31, west 120 and east 121.5.
        double bound_w = 180.0, bound_s = 90.0, bound_e = -180.0, bound_n = -90.0;
        if (pointList != null) {
            for (TrackInfoBean.TrackPoint point : pointList) {
                // Only type 0 points go into the line and the bounds. Points of other types in
                // this list are skipped.
                if (point.getPointType() == 0) {
                    // Coordinates arrive as strings, and a non-numeric one throws
                    // NumberFormatException.
                    double lat = Double.parseDouble(point.getLat());
                    double lng = Double.parseDouble(point.getLng());
                    LatLng latLng = new LatLng(lat, lng);
                    polylinePoints.add(latLng);
                    bound_w = Math.min(bound_w, lng);
                    bound_e = Math.max(bound_e, lng);
                    bound_s = Math.min(bound_s, lat);
                    bound_n = Math.max(bound_n, lat);

                }
            }
        }
        markerData = trackData.getSpecialPoints();
        markerPoints.clear();
        if (markerData != null) {
            for (TrackInfoBean.TrackPoint point : markerData) {
                double lat = Double.parseDouble(point.getLat());
                double lng = Double.parseDouble(point.getLng());
                LatLng latLng = new LatLng(lat, lng);
                markerPoints.add(latLng);
                // bounds come from the markers only while no line point has set them
                if (polylinePoints.isEmpty()) {
                    bound_w = Math.min(bound_w, lng);
                    bound_e = Math.max(bound_e, lng);
                    bound_s = Math.min(bound_s, lat);
                    bound_n = Math.max(bound_n, lat);

                }
            }
        }
        LatLng northEast = new LatLng(bound_n, bound_e);
        LatLng southWest = new LatLng(bound_s, bound_w);
        // newLatLngBounds fits the camera to this box, which is built from its north-east and
        // south-west corners.
        bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
        refreshMap(true);
    }

    //绘制覆盖物
    protected void drawOverlays() {
        // The camera moves first, then the line is added, then the markers; the stored results let
        // the next refreshMap remove them.
        if (statusUpdate != null) {
            map.setMapStatus(statusUpdate);
        }

        //绘制线
        if (polylineOptions != null) {
            polyline = (Polyline) map.addOverlay(polylineOptions);
        }
        //绘制标注
        if (overlayOptions != null && overlayOptions.size() > 0) {

            overlays = map.addOverlays(overlayOptions);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.fragment_track_map);
        initMap();

        return view;
    }

    @Override
    public void onDestroyView() {
        bmapView.onDestroy();
        // The MapView is destroyed first. Each descriptor that was created is then recycled and
        // its field nulled, so refreshMap makes fresh ones if the view is rebuilt.
        BitmapDescriptor[] icons = {startIcon, endIcon, stopIcon, signIcon, visitIcon, trailTexture};
        for (BitmapDescriptor icon : icons) {
            if (icon != null) {
                icon.recycle();
            }
        }
        startIcon = null;
        endIcon = null;
        stopIcon = null;
        signIcon = null;
        visitIcon = null;
        trailTexture = null;
        super.onDestroyView();
    }
}
