/*
 * Checks Build strings case-sensitively: whether the manufacturer contains HUAWEI, and whether the
 * hardware contains "mt".
 */
package com.dallalix.webrtcsdk.component;

import android.os.Build;

public final class BlackList {

    private static final String MANUFACTURE_HUAWEI = "HUAWEI";

    private static final String HARDWARE_MTK = "mt";

    /**
     * With a non-null argument, the release string must also contain it, so "9" matches release
     * "9.1". A null argument checks the manufacturer alone.
     */
    public static boolean MANUFACTURE_HUAWEI_MODELS_MATCH(String models) {
        if (models != null) {
            return Build.MANUFACTURER.contains(MANUFACTURE_HUAWEI) && android.os.Build.VERSION.RELEASE.contains(models);
        }
        return Build.MANUFACTURER.contains(MANUFACTURE_HUAWEI);
    }

    public static boolean HARDWARE_MTK_MATCH() {
        return Build.HARDWARE.contains(HARDWARE_MTK);
    }

}
