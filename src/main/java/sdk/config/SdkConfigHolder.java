package sdk.config;

import android.app.Application;

import com.xiaojinzi.component.impl.service.ServiceManager;

import cn.norvavio.moffice.sdk.api.common.FileApi;
import cn.norvavio.moffice.sdk.api.common.FileManagerApi;
import cn.norvavio.moffice.sdk.api.common.SdkApplication;
import cn.norvavio.moffice.sdk.api.impl.FileApiImpl;
import cn.norvavio.moffice.sdk.api.impl.FileManagerApiImpl;
import cn.norvavio.moffice.sdk.api.impl.SdkApplicationImpl;
import cn.norvavio.moffice.sdk.bean.SdkConfig;
import sdk.license.LicenseVerifier;

/**
 * The SDK's configuration and ready flag, and the registration of its services.
 */
public final class SdkConfigHolder {
    public static SdkConfig sdkConfig;
    public static volatile boolean sdkReady;

    /** Registers the APIs that getApi hands out, and the licence check. */
    public static void initialize(Application application, SdkConfig config) {
        sdkConfig = config;
        ServiceManager.register(FileApi.class, new FileApiImpl());
        ServiceManager.register(FileManagerApi.class, new FileManagerApiImpl());
        ServiceManager.register(SdkApplication.class, new SdkApplicationImpl());
        ServiceManager.register(LicenseVerifier.class, new LicenseVerifier(null));
    }
}
