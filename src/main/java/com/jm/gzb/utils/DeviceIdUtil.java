package com.jm.gzb.utils;

import android.content.Context;

import com.jm.gzb.data.LocalConfigs;

/** The id this installation reports as its device to the server. */
public class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        return LocalConfigs.getUniqueDeviceId(context);
    }
}
