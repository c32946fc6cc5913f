/*
 * Reads the sysfs node /sys/class/hall_state/hall_state: isFTAndroidVersion only checks that the
 * node exists, and isHallOn reads its first byte to decide whether the hall sensor reports on.
 */
package com.syvitec.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTAndroidUtils {

    public static boolean isHallOn() {
        File file = new File("/sys/class/hall_state/hall_state");
        boolean hallIsOn = false;
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            int c;
            c = stream.read();
            // Only a first byte of exactly 49 counts as on; an empty file (read returns -1) or any
            // other byte leaves the result false.
            if (c == 49) {
                hallIsOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable node returns false, and the finally block still closes any
            // stream that was opened.
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return hallIsOn;
    }

    public static boolean isFTAndroidVersion() {
        File file = new File("/sys/class/hall_state/hall_state");
        return file.exists();
    }
}
