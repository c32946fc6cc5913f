// Stand-in for the vivo push SDK (vendor library), which can't be had here. There is no vivo push service on this device.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
