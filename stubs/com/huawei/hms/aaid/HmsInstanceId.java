// Stand-in for the Huawei HMS push / AGConnect SDK (vendor library), which can't be had here. There are no HMS services on this device.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Fails as the real SDK does when HMS Core is missing. */
    public String getToken(String appId, String scope) throws ApiException {
        int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        throw new ApiException(status, "HMS Core is not available (status " + status + ")");
    }
}
