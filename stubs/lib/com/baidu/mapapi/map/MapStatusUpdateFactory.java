/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu map SDK.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, BaiduMap.clampZoom(zoom));
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target != null ? status.target : current.target, BaiduMap.clampZoom(status.zoom));
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits the map. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                double w = Math.max(width, 256), h = Math.max(height, 256);
                double spanLng = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
                double spanLat = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
                double zoom = Math.min(Math.log(w * 360 / (256 * spanLng)), Math.log(h * 360 / (256 * spanLat))) / Math.log(2);
                return new MapStatus(bounds.getCenter(), BaiduMap.clampZoom((float) Math.floor(zoom)));
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(current.zoom + amount));
            }
        };
    }
}
