/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location client without a device.
 * The position it reports is a setting (system properties zhcrm.location.lat, zhcrm.location.lng,
 * zhcrm.location.addr, zhcrm.location.city, zhcrm.location.district); fixes are delivered on the
 * main thread, one after start() and requestLocation(), then every scan span (>= 1000 ms) while
 * started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(deliver);
        handler.post(deliver);
        return 0;
    }

    /**
     * Unlike the SDK, which locates the device, every fix here is the configured position, with a
     * fixed 30 m radius and network type.
     */
    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("zhcrm.location.lat", "22.5405"));
        location.longitude = Double.parseDouble(System.getProperty("zhcrm.location.lng", "113.9345"));
        location.radius = 30f;
        location.locType = BDLocation.TypeNetWorkLocation;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        location.addrStr = System.getProperty("zhcrm.location.addr", "广东省深圳市南山区科技园");
        location.city = System.getProperty("zhcrm.location.city", "深圳市");
        location.district = System.getProperty("zhcrm.location.district", "南山区");
        return location;
    }
}
