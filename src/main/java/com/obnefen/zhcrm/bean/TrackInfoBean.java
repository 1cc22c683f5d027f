/*
 * Turns one JSON object of track data into a bean. parse reads the scalar fields (distance, entity
 * name, total count, user id, page size), then three optional arrays: trackTimeAxis becomes
 * TrackTimeAxis entries, and points and specialPoints both become TrackPoint entries. The nested
 * classes are plain holders that parse fills through setters. TrackTimeAxis adds info, a change
 * flag and a data id, while TrackPoint adds longitude and latitude. Missing keys fall back to
 * org.json's opt defaults instead of throwing.
 */
package com.obnefen.zhcrm.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackInfoBean {

    /**
     * Holds NaN, not 0, when parse finds no distance key, because optDouble defaults to NaN; test
     * it with Double.isNaN.
     */
    private double distance;
    private String entityName;
    private int totalCount;
    /**
     * Stays null, not empty, when the JSON lacks a points array; the same holds for specialPoints
     * and trackTimeAxis, so check for null before iterating.
     */
    private List<TrackPoint> points;
    private String userId;
    private int pageSize;

    private List<TrackPoint> specialPoints;
    private List<TrackTimeAxis> trackTimeAxis;//轨迹时间轴

    public List<TrackPoint> getPoints() {
        return points;
    }

    /**
     * Returns null only for null input; any non-null object yields a bean. For example, {} gives
     * distance NaN, entityName "", totalCount 0, userId "", pageSize 0 and all three lists null.
     */
    public static TrackInfoBean parse(JSONObject dataObject) {
        TrackInfoBean trackInfoBean = null;
        if (dataObject == null) {
            return null;
        }
        trackInfoBean = new TrackInfoBean();
        double distance = dataObject.optDouble("distance");
        // Key names must match exactly, and they mix snake_case such as entity_name with camelCase
        // such as totalCount.
        String entityName = dataObject.optString("entity_name");
        int totalCount = dataObject.optInt("totalCount");
        String userId = dataObject.optString("userId");
        int pageSize = dataObject.optInt("pageSize");
        trackInfoBean.setDistance(distance);
        trackInfoBean.setEntityName(entityName);
        trackInfoBean.setTotalCount(totalCount);
        trackInfoBean.setUserId(userId);
        trackInfoBean.setPageSize(pageSize);

        //轨迹时间轴
        JSONArray trackTimeAxisArray = dataObject.optJSONArray("trackTimeAxis");
        // An empty array still gives an empty list, so a null list means the key was missing or
        // did not hold an array.
        if (trackTimeAxisArray != null) {//有数据才去解析
            List<TrackTimeAxis> trackTimeAxisList = new ArrayList<>();
            int size = trackTimeAxisArray.length();
            for (int i = 0; i < size; i++) {
                TrackTimeAxis trackTimeAxis = new TrackTimeAxis();
                // Each element must be a JSON object, because optJSONObject returns null for
                // anything else and the reads below dereference the result.
                JSONObject trackTimeAxisObject = trackTimeAxisArray.optJSONObject(i);
                String address = trackTimeAxisObject.optString("address");
                String endTimestr = trackTimeAxisObject.optString("end_timestr");
                String endTime = trackTimeAxisObject.optString("end_time");
                int pointType = trackTimeAxisObject.optInt("point_type");
                String createTime = trackTimeAxisObject.optString("create_time");
                String startTime = trackTimeAxisObject.optString("start_time");
                String info = trackTimeAxisObject.optString("info");

                // isChange and dataId read as 0 when absent, which cannot be told apart from a 0
                // that was sent.
                int isChange = trackTimeAxisObject.optInt("isChange");
                int dataId = trackTimeAxisObject.optInt("dataId");// 时间轴ID

                String building = trackTimeAxisObject.optString("building");//建筑物名称
                String duration = trackTimeAxisObject.optString("duration");

                trackTimeAxis.setAddress(address);
                trackTimeAxis.setEndTimestr(endTimestr);
                trackTimeAxis.setEndTime(endTime);
                trackTimeAxis.setPointType(pointType);
                trackTimeAxis.setCreateTime(createTime);
                trackTimeAxis.setStartTime(startTime);
                trackTimeAxis.setInfo(info);
                trackTimeAxis.setIsChange(isChange);
                trackTimeAxis.setDataId(dataId);

                trackTimeAxis.setBuilding(building);
                trackTimeAxis.setDuration(duration);
                trackTimeAxisList.add(trackTimeAxis);
            }
            trackInfoBean.setTrackTimeAxis(trackTimeAxisList);
        }

        //运动点
        JSONArray pointsArray = dataObject.optJSONArray("points");
        if (pointsArray != null) {//有数据才去解析
            List<TrackPoint> pointList = new ArrayList<>();
            int size = pointsArray.length();
            for (int i = 0; i < size; i++) {
                // Uses the same mapping as the time axis, minus info, isChange and dataId, plus
                // lng and lat. Those two stay Strings, so callers that need coordinates must parse
                // them and handle "" from a missing key.
                TrackPoint trackPoint = new TrackPoint();
                JSONObject pointObject = pointsArray.optJSONObject(i);
                String address = pointObject.optString("address");
                String endTimestr = pointObject.optString("end_timestr");
                String endTime = pointObject.optString("end_time");
                int pointType = pointObject.optInt("point_type");
                String createTime = pointObject.optString("create_time");
                String startTime = pointObject.optString("start_time");
                String building = pointObject.optString("building");
                String blng = pointObject.optString("lng");
                String blat = pointObject.optString("lat");
                String bduration = pointObject.optString("duration");
                trackPoint.setDuration(bduration);
                trackPoint.setAddress(address);
                trackPoint.setPointType(pointType);
                trackPoint.setEndTimestr(endTimestr);
                trackPoint.setEndTime(endTime);
                trackPoint.setCreateTime(createTime);
                trackPoint.setStartTime(startTime);

                trackPoint.setLng( blng);
                trackPoint.setLat( blat);
                trackPoint.setBuilding( building);
                pointList.add(trackPoint);
            }
            trackInfoBean.setPoints(pointList);
        }


        //停留点
        JSONArray speicalPointsArray = dataObject.optJSONArray("specialPoints");
        // Repeats the points loop field for field; a change to how a point is read must be made in
        // both loops to keep the two lists alike.
        if (speicalPointsArray != null) {//有数据才去解析
            List<TrackPoint> pointList = new ArrayList<>();
            int size = speicalPointsArray.length();
            for (int i = 0; i < size; i++) {
                TrackPoint trackPoint = new TrackPoint();
                JSONObject pointObject = speicalPointsArray.optJSONObject(i);
                String address = pointObject.optString("address");
                String endTimestr = pointObject.optString("end_timestr");
                String endTime = pointObject.optString("end_time");
                int pointType = pointObject.optInt("point_type");
                String createTime = pointObject.optString("create_time");
                String startTime = pointObject.optString("start_time");
                String building = pointObject.optString("building");
                String blng = pointObject.optString("lng");
                String blat = pointObject.optString("lat");
                String bduration = pointObject.optString("duration");
                trackPoint.setDuration(bduration);
                trackPoint.setAddress(address);
                trackPoint.setPointType(pointType);
                trackPoint.setEndTimestr(endTimestr);
                trackPoint.setEndTime(endTime);
                trackPoint.setCreateTime(createTime);
                trackPoint.setStartTime(startTime);

                trackPoint.setLng( blng);
                trackPoint.setLat( blat);
                trackPoint.setBuilding( building);
                pointList.add(trackPoint);
            }
            trackInfoBean.setSpecialPoints(pointList);
        }
        return trackInfoBean;
    }




    /**
     * One time-axis entry as parse reads it; every value is stored exactly as the JSON gave it,
     * with times kept as text.
     */
    public static class TrackTimeAxis {

        private String address;
        private String endTimestr;
        private String endTime;
        private int pointType;
        private String createTime;
        private String startTime;
        private String info;
        private int isChange;
        private int dataId;
        private String building;
        private String duration;

        public String getAddress() {
            return address;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setIsChange(int isChange) {
            this.isChange = isChange;
        }

        public void setEndTimestr(String endTimestr) {
            this.endTimestr = endTimestr;
        }

        public int getPointType() {
            return pointType;
        }

        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getInfo() {
            return info;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getIsChange() {
            return isChange;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getDataId() {
            return dataId;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public String getBuilding() {
            return building;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDuration() {
            return duration;
        }
    }

    /**
     * One location entry, used for both the points and specialPoints lists; coordinates and times
     * are kept as Strings.
     */
    public static class TrackPoint {

        private String duration;
        private String address;
        private int pointType;
        private String endTimestr;
        private String endTime;
        private String createTime;
        private String startTime;
        private String lng;
        private String lat;
        private String building;

        public String getAddress() {
            return address;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public int getPointType() {
            return pointType;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTimestr(String endTimestr) {
            this.endTimestr = endTimestr;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLng() {
            return lng;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLat() {
            return lat;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getBuilding() {
            return building;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setBuilding(String building) {
            this.building = building;
        }
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setPoints(List<TrackPoint> points) {
        this.points = points;
    }


    public List<TrackTimeAxis> getTrackTimeAxis() {
        return trackTimeAxis;
    }

    public void setTrackTimeAxis(List<TrackTimeAxis> trackTimeAxis) {
        this.trackTimeAxis = trackTimeAxis;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<TrackPoint> getSpecialPoints() {
        return specialPoints;
    }

    public void setSpecialPoints(List<TrackPoint> specialPoints) {
        this.specialPoints = specialPoints;
    }
}
