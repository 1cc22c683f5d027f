/*
 * Serializable map point for one user's location entry: id, user name, address, time of day,
 * coordinates, type and image URL. parseMarkers turns the dataList array of a JSON object into
 * markers, one per element, in array order.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapMarker implements Serializable {

    private int markerId;
    private String userName;
    private String title;
    private String address;
    private double yIndex,xIndex;
    private int type;
    private String imageUrl;
    private String time;

    public String getTime() {
        return time;
    }

    public void setXIndex(double xIndex) {
        this.xIndex = xIndex;
    }

    public void setMarkerId(int markerId) {
        this.markerId = markerId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setYIndex(double yIndex) {
        this.yIndex = yIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The latitude is the value parsed from x_index, and getLongitude below returns the value from
     * y_index.
     */
    public double getLatitude() {
        return xIndex;
    }

    public double getLongitude() {
        return yIndex;
    }

    /**
     * A missing key or a wrongly typed value throws JSONException out of the method, so one bad
     * element discards the whole list.
     */
    public static ArrayList<MapMarker> parseMarkers(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("dataList");
        ArrayList<MapMarker> markers = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            MapMarker marker = new MapMarker();
            JSONObject item = jsonArray.getJSONObject(i);
            marker.setMarkerId(item.getInt(""));
            marker.setUserName(item.getString("userName"));
            marker.setAddress(item.getString("address"));
            // Keeps only the text after the first space: a date, a space and a clock time give
            // just the clock time. An addTime with no space throws ArrayIndexOutOfBoundsException.
            marker.setTime(item.getString("addTime").split(" ")[1]);
            marker.setXIndex(item.getDouble("x_index"));
            marker.setYIndex(item.getDouble("y_index"));
            marker.setType(item.getInt("type"));
            marker.setImageUrl("imagerUrl");
            markers.add(marker);
        }
        return markers;
    }


}
