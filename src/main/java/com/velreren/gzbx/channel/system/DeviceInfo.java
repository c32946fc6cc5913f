package com.velreren.gzbx.channel.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What system.getDeviceInfo tells Flutter about the device, sent as JSON.
 */
public class DeviceInfo {
    private String brand;
    private String manufacturer;
    private String model;
    private String osVersion;
    private int sdkInt;
    private String deviceId;

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.brand = Build.BRAND;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }

    public String getBrand() {
        return brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceInfo{brand='" + brand + "', manufacturer='" + manufacturer + "', model='" + model
                + "', osVersion='" + osVersion + "', sdkInt=" + sdkInt + '}';
    }
}
