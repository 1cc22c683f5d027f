package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 取不到设备号时为本机生成一个设备号，生成后保存，以后一直使用同一个
 */
public class DeviceIdHelper {
    private final SharedPreferences preferences;

    public DeviceIdHelper(Context context) {
        preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String deviceId = preferences.getString("uuid", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned. Clearing app
            // data produces a new id.
            preferences.edit().putString("uuid", deviceId).commit();
        }
        return deviceId;
    }
}
