/*
 * A form row that fills in the current position using the Baidu location SDK. refreshValue starts
 * a LocationClient. Its BaiduLocationListener stores valid coordinates, publishes them under
 * "LatLng", stops the client and asks a GeoCoder for the address. bindValue, setLocation and
 * onEvent can each overwrite the text and coordinates instead. fillJson submits the text together
 * with the coordinates, and onShow shuts the client down.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;
import com.obnefen.zhcrm.module.work.option.NearAddressActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *@description 添加定位视图
 */
public class AddLocationView extends AddSelectItemView {
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = null;
    private GeoCoder geoCoder = null;
    /**
     * Package-private. openSelector opens the nearby-address picker only when this list is
     * non-empty.
     */
    ArrayList<Statistic> nearbyLocations;
    OnGetGeoCoderResultListener geoCoderListener = new ReverseGeoListener(this);
    /**
     * Both start at 0.0, and onEvent uses -1.0 to mark a missing axis. fillJson leaves out
     * coordinates only when either one is -1, so the starting 0.0 values are submitted as they
     * are.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public AddLocationView(String locationName, String paramName, boolean required) {
        this.labelName = locationName;
        this.paramName = paramName;
        this.widthType = 1;
        this.filled = required;
    }

    /**
     * Label and unit form the text, so label "A" with unit "B" shows "A(B)". The Statistic's
     * average is read as longitude and its total as latitude. The point is published under
     * "LatLng", and the unit followed by the label under "Watermark", the key AddPhotoView
     * registers for. A value that is not a Statistic makes the cast throw.
     */
    @Override
    public void bindValue(Object value) {
        super.bindValue(value);
        Statistic statistic = (Statistic) value;

        valueText.setText(statistic.getLabel() + "(" + statistic.getUnit() + ")");
        this.longitude = statistic.getAverage();
        this.latitude = statistic.getTotal();

        JYApplication.getInstance().configManager.post("LatLng", new LatLng(latitude, longitude));

        WatermarkBean watermark = new WatermarkBean();
        watermark.setLocation(statistic.getUnit() + statistic.getLabel());

        JYApplication.getInstance().configManager.post("Watermark", watermark);
    }

    public void setLocation(String address, double latitude, double longitude) {
        valueText.setText(address);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Expects JSON with "address", "xaxis" (longitude) and "yaxis" (latitude); a missing axis
     * becomes -1.0. Text that is not JSON is shown as it stands and leaves the coordinates
     * unchanged. Empty input is ignored.
     */
    @Override
    public void onEvent(String value, int viewIndex) {
        if (!TextUtils.isEmpty(value) && valueText != null) {
            try {
                JSONObject object = new JSONObject(value);
                valueText.setText(object.optString("address"));
                Double lngVal = object.optDouble("xaxis", -1.0);
                Double latVal = object.optDouble("yaxis", -1.0);
                setLocation(object.optString("address"), latVal, lngVal);
            } catch (JSONException e) {
                e.printStackTrace();
                valueText.setText(value);
            }
        }

    }

    /**
     * Runs at the end of addViewAt, so activity is already set. The client scans every 10000 ms in
     * bd09ll coordinates with GPS on, until the listener stops it after the first valid reading.
     */
    @Override
    protected void refreshValue() {
        valueText.setHint("正在定位中...");

        //定位
        this.locationClient = new LocationClient(activity);
        this.locationListener = new BaiduLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * With a nearby list and non-empty text, this opens NearAddressActivity with request code 108.
     * Otherwise it only shows a toast and requests a new reading.
     */
    @Override
    protected void openSelector() {
        if (nearbyLocations != null && !nearbyLocations.isEmpty() && !TextUtils.isEmpty(valueText.getText().toString())) {
            Intent intent = new Intent(activity, NearAddressActivity.class);
            intent.putExtra("addressList", nearbyLocations);
            intent.putExtra("oldName", valueText.getText().toString().trim());
            intent.putExtra("itemIndex", index);
            Logger.log("---- item index = " + index);
            activity.startActivityForResult(intent, 108);
        } else {
            CommonUtils.showToast(activity, "正在定位");
            startLocating();
        }
    }

    /**
     * A required row with empty text shows a prompt and fails. Otherwise the trimmed text is
     * submitted, with "yaxis" and "xaxis" added unless a coordinate is -1, as happens after
     * onEvent gets JSON without "xaxis".
     */
    @Override
    public boolean fillJson(JSONArray jsonArr) throws Exception {
        boolean next = true;

        if (filled && TextUtils.isEmpty(valueText.getText().toString())) {
            CommonUtils.showInfoMsg("请选择" + labelName);
            next = false;
        } else {
            JSONObject paramObj = buildJson(valueText.getText().toString().trim());
            if (latitude != -1 && longitude != -1) {
                paramObj.put("yaxis",latitude);
                paramObj.put("xaxis",longitude);
            }
            jsonArr.put(paramObj);
            next = true;
        }

        return next;
    }

    /**
     * Unregisters the listener, stops the client and drops it. The listener object itself is kept.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (locationClient != null) {
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient.stop();
            locationClient = null;
            Logger.log("close baidu loaction");
        }
    }


    public void startLocating() {
        // A missing client is not recreated here, so the request is silently skipped; a stopped
        // client is started again.
        if (locationClient == null) {
            return;
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }

        locationClient.registerLocationListener(locationListener);
        locationClient.requestLocation();
    }

    public class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLoc) {
            if (bdLoc != null) {
                latitude = bdLoc.getLatitude();
                longitude = bdLoc.getLongitude();
                // Zero and Double.MIN_VALUE count as failure, and the client keeps scanning. The
                // stored latitude and longitude have already been overwritten by then, even for a
                // failed reading.
                if (latitude != 0 && longitude != 0 && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                    Logger.log("定位信息" + "latitude" + latitude + "," + "longitude" + longitude);
                    JYApplication.getInstance().configManager.post("LatLng", new LatLng(latitude, longitude));
                    locationClient.stop();
                    //根据坐标获取地址
                    geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
                } else {
                    CommonUtils.showInfoMsg("定位失败，请您检查是否开启GPS！");
                }
            }
        }
    }


}
