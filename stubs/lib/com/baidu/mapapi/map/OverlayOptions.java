/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK: the description of an
 * overlay, from which the map makes it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
