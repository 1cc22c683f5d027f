/*
 * Holds the latest position report for one tracked entity: name, address, image, times, off and
 * position status, and an optional RealtimePoint with coordinates. parseList turns a JSON array of
 * reports into a list in the same order. It reads each field with the opt* methods, so a missing
 * key yields "" or 0 instead of failing. A nested realtime_point object, when present, becomes a
 * RealtimePoint whose location is built from a two-number array into a Baidu map LatLng.
 */
package com.obnefen.zhcrm.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图位移实体
 */
public class RealtimeLocation {
    private RealtimePoint realtimePoint;
    private String entityName;
    private String modifyTime;
    private String entityImg;
    private String friendlyTime;
    private String entityAddress;
    private String userId;
    private String createTime;
    private int offStatus;
    private String updateTime;
    private String positionStatus;

    /**
     * 从json列表中解析
     */
    public static List<RealtimeLocation> parseList(JSONArray json) {
        // The output order matches the array, and an empty array gives an empty list.
        List<RealtimeLocation> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // Each element must be a JSON object: optJSONObject returns null for any other value,
            // and the optString calls below would then throw a NullPointerException.
            JSONObject jsonItem = json.optJSONObject(i);

            RealtimeLocation item = new RealtimeLocation();
            item.setEntityName(jsonItem.optString("entity_name"));
            item.setCreateTime(jsonItem.optString("create_time"));
            item.setModifyTime(jsonItem.optString("modify_time"));
            item.setEntityImg(jsonItem.optString("entity_img"));
            item.setFriendlyTime(jsonItem.optString("friendly_time"));
            item.setEntityAddress(jsonItem.optString("entity_address"));
            // The keys mix naming styles. "modifyTime" fills updateTime while "modify_time" above
            // fills modifyTime, so the two fields can hold different values.
            item.setUserId(jsonItem.optString("userId"));
            // isOff is read as an int, so a missing key gives 0.
            item.setOffStatus(jsonItem.optInt("isOff"));
            item.setUpdateTime(jsonItem.optString("modifyTime"));
            item.setPositionStatus(jsonItem.optString("positionStatus"));

            JSONObject jsonRealtimePoint = jsonItem.optJSONObject("realtime_point");
            // Without realtime_point the item keeps a null realtimePoint, so callers of
            // getRealtimePoint must check for null.
            if (jsonRealtimePoint != null) {
                RealtimePoint realtimePoint = new RealtimePoint();
                realtimePoint.setLocTime(jsonRealtimePoint.optInt("loc_time"));
                realtimePoint.setDirection(jsonRealtimePoint.optInt("direction"));
                realtimePoint.setFloor(jsonRealtimePoint.optInt("floor"));
                realtimePoint.setRadius(jsonRealtimePoint.optInt("radius"));
                realtimePoint.setSpeed(jsonRealtimePoint.optInt("speed"));

                JSONArray jsonLocation = jsonRealtimePoint.optJSONArray("location");
                if (jsonLocation != null) {
                    List<Double> locations = new ArrayList<>();
                    for (int index = 0; index < jsonLocation.length(); index++) {
                        // optDouble gives NaN for an entry that is not a number.
                        double loc = jsonLocation.optDouble(index);
                        locations.add(loc);
                    }
                    // The array holds longitude first and latitude second, while LatLng takes
                    // latitude first: [116.40, 39.91] becomes LatLng(39.91, 116.40). Entries
                    // beyond the second are ignored. An array with fewer than two entries makes
                    // get(1) throw IndexOutOfBoundsException, which nothing here catches.
                    LatLng location = new LatLng(locations.get(1), locations.get(0));
                    realtimePoint.setLocation(location);
                }

                item.setRealtimePoint(realtimePoint);
            }

            items.add(item);
        }
        return items;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setOffStatus(int offStatus) {
        this.offStatus = offStatus;
    }

    public void setRealtimePoint(RealtimePoint realtimePoint) {
        this.realtimePoint = realtimePoint;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public RealtimePoint getRealtimePoint() {
        return realtimePoint;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFriendlyTime() {
        return friendlyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getEntityAddress() {
        return entityAddress;
    }

    public void setEntityImg(String entityImg) {
        this.entityImg = entityImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setFriendlyTime(String friendlyTime) {
        this.friendlyTime = friendlyTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPositionStatus() {
        return positionStatus;
    }

    public void setEntityAddress(String entityAddress) {
        this.entityAddress = entityAddress;
    }

    public int getOffStatus() {
        return offStatus;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setPositionStatus(String positionStatus) {
        this.positionStatus = positionStatus;
    }

    /**
     * Values from one realtime_point. The ints are 0 when their key is absent, and location stays
     * null when the JSON has no location array.
     */
    public static class RealtimePoint {
        private int locTime;
        private int floor;
        private int radius;
        private LatLng location;
        private int speed;
        private int direction;

        /**
         * Returns the location field, which is null if parseList found no location array.
         */
        public LatLng getLatLng() {
            return location;
        }

        public void setLocTime(int locTime) {
            this.locTime = locTime;
        }

        public void setLocation(LatLng location) {
            this.location = location;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
