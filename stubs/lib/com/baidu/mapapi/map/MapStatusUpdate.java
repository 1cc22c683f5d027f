/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK: a change of what the map
 * shows (made by MapStatusUpdateFactory), applied to the current status.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    /** The status after this change, on a map of the given size in pixels. */
    abstract MapStatus apply(MapStatus current, int width, int height);
}
