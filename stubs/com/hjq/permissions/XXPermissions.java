// Stand-in for XXPermissions (jitpack com.github.getActivity:XXPermissions), which can't be had here.
// Stand-in for the unavailable XXPermissions library (jitpack): asks the system for runtime
// permissions and reports which were granted and which denied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Those already granted are reported at once; the others are
 * requested from the system and reported as denied (never = the system will not show the prompt
 * again), since the answer to the prompt comes back to the activity, not here.
 */
public final class XXPermissions {
    public static final int REQUEST_CODE = 1025;

public class XXPermissions {
    private static final int REQUEST_CODE = 0x5850;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
    /**
     * Grants are read from the system. Missing ones are requested from the system dialog; the
     * callback reports the state as it stands now: granted ones through onGranted, the rest
     * through onDenied ("never" when the system will not ask again).
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
            if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (!denied.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = true;
            for (String p : denied) {
                never &= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
                if (activity.shouldShowRequestPermissionRationale(p)) {
                    never = false;
                }
            callback.onDenied(denied, never);
        }
    }
}
