/*
 * Stand-in for the Baidu map SDK's geocode answer (address to point); the stand-in geocoder never
 * gives one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
