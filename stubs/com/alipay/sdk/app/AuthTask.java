// Stand-in for the unavailable alipay SDK: authorisation is never granted here; the answer is
// the SDK's "not authorised" status with no auth result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "not authorised");
        result.put("result", "");
        return result;
    }
}
