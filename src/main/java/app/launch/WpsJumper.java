/*
 * Launches the target app by wrapping the caller's intent in a WpsRequest and passing it through a
 * fixed list of four interceptors: install check, error handling, client call and routing.
 * launchWps never lets an exception escape its body; any failure becomes a Result with code -1 and
 * the exception text. configureWpsIntent prepares an intent for that launch by pointing it at an
 * activity inside the package stored in WpsConfig.wpsPackage, so it reads whatever package init
 * last set.
 */
package app.launch;

import app.call.IntentHelper;
import app.chain.ErrorHandlingInterceptor;
import app.chain.Interceptor;
import app.chain.RealInterceptorChain;
import app.chain.WpsInstallInterceptor;
import app.client.ClientCallInterceptor;
import app.request.WpsRequest;
import app.response.Response;
import app.route.RouteInterceptor;

import sdk.core.WpsConfig;
import sdk.log.WpsLog;

import android.content.Context;
import android.content.Intent;

import cn.norvavio.moffice.sdk.api.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: WPS拉起类
 * <br>
 */
public final class WpsJumper {

    /**
     * 拉起WPS
     *
     * @param context    : 宿主 Context
     * @param intent     : 拉起WPS所需要的参数
     * @param resultCode : 设置的resultCode
     * @return Wps客户端调用接口返回的数据
     */
    public static Result launchWps(Context context, Intent intent, int resultCode) throws Exception {
        // Read once per launch. WpsSdk.init sets this flag from the "disable install dialog"
        // option, and the install interceptor receives its negation. So true, whether the dialog
        // was already shown or it was disabled at init, hands the interceptor false.
        boolean dialogAlreadyShown = WpsConfig.installDialogShown;
        Result result = new Result<>();
        try {
            /*
             * WPS请求数据拦截链
             * 直接调用第 0 号拦截器，拦截器链从第 1 号位置开始向下传递请求
             */
            IntentHelper callHelper = new IntentHelper();

            Map<String, Object> extras = new HashMap<>();
            // The caller's resultCode is carried in the request's extras map under the key
            // "result_code", not as a request field.
            extras.put("result_code", resultCode);

            WpsRequest.Builder builder = new WpsRequest.Builder<>();
            builder.data = intent;
            if (intent instanceof Intent) {
                builder.retryCount = 1;
            }
            builder.context = context;
            builder.extras = extras;
            // Replaces the Builder's default of 3, so every request built here carries a retry
            // count of 1.
            builder.retryCount = 1;
            WpsRequest request = new WpsRequest<>(builder);


            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new WpsInstallInterceptor(!dialogAlreadyShown));
            interceptors.add(new ErrorHandlingInterceptor());
            // The client-call interceptor receives the same RequestHolder that the request holds,
            // which is the one the Builder created, so both refer to one holder.
            interceptors.add(new ClientCallInterceptor(request.chain));
            interceptors.add(new RouteInterceptor());
            int start = 1;

            if (interceptors.size() <= 0) {
                throw new AssertionError("最后一个拦截器，无法将请求继续往下传递");
            }

            RealInterceptorChain chain = new RealInterceptorChain(interceptors, start, request, false);
            // The first interceptor is called directly with the chain, and its Response decides
            // the Result; the response code is copied whether or not the call succeeded.
            Response response = interceptors.get(0).intercept(chain);
            result.code = response.code;
            if (!response.isSuccess()) {
                // On failure the message is the Response's string form and is also logged. On
                // success it is the literal "success".
                result.msg = response.toString();
                WpsLog.debug(result.msg);
            } else {
                result.msg = "success";
            }
        } catch (Exception e) {
            // Any exception from building the request or running the chain is reported as code -1
            // rather than thrown.
            result.code = -1;
            result.msg = "jumpWps exception:" + e;
        }
        return result;
    }


    /**
     * Mutates the given intent in place and returns the same object, so callers may chain or
     * ignore the return value.
     */
    public static Intent configureWpsIntent(Intent intent) {
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setType("text/*");
        intent.setType("application/*");

        // 配置包名和Activity
        intent.setClassName(WpsConfig.wpsPackage, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
        return intent;
    }
}
