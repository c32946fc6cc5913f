package sdk.license;

import sdk.config.SdkConfigHolder;
import sdk.log.WpsLog;

/**
 * The SDK's licence check. A licence needs a key issued for the host app; none is configured, so
 * verification always fails and the SDK is not made ready.
 */
public class LicenseVerifier {

    private final String licenseKey;

    public LicenseVerifier(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /** Returns whether the licence is valid; without a key it never is. */
    public boolean verify() {
        if (licenseKey == null || licenseKey.isEmpty()) {
            WpsLog.error("license verify failed: no license key");
            SdkConfigHolder.sdkReady = false;
            return false;
        }
        // No key can be checked here: there is no licence service to check it with.
        WpsLog.error("license verify failed: license service unavailable");
        SdkConfigHolder.sdkReady = false;
        return false;
    }
}
