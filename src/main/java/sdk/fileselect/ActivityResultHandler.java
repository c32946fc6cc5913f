package sdk.fileselect;

import android.app.Activity;
import android.content.Intent;

import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.sdk.activity.SdkProxyActivity;

/**
 * Kept in ProcessCache under its request code: SdkProxyActivity starts the request with it and
 * hands it the activity result.
 */
public interface ActivityResultHandler {
    Result request(Activity context, int requestCode) throws Exception;

    void onActivityResult(SdkProxyActivity proxyActivity, int requestCode, int resultCode, Intent data);
}
