/*
 * Last interceptor of the pipeline: it dispatches the request by type to an interceptor looked up
 * in InterceptorRegistry and never calls chain.proceed. A type of 3 is rejected at once. Otherwise
 * IndexHelper.decrement maps the type to a branch: 0 for an Intent start, 1 for an AIDL call. Each
 * branch validates the request and returns a failure response on a wrong data type, empty fields
 * or a missing interceptor.
 */
package app.route;

import app.chain.Interceptor;
import app.chain.RealInterceptorChain;
import app.request.WpsRequest;
import app.response.Response;

import sdk.fileselect.IndexHelper;

import android.content.Intent;
import android.text.TextUtils;

public final class RouteInterceptor<R, T> implements Interceptor<R, T> {

    @Override
    public Response<R> intercept(RealInterceptorChain<R, T> chain) throws Exception {
        WpsRequest<R, T> request = chain.request;
        // The request type is read from retryCount.
        int type = request.retryCount;

        if (type == 3) {
            return Response.failure(1005, "unknown request", null);
        }

        Response<R> response;
        int index = IndexHelper.decrement(type);
        switch (index) {
            case 0://intent调用
                if (!(request.data instanceof Intent)) {
                    response = Response.failure(1002, "model type is not intent", null);
                } else {
                    Interceptor<R, Intent> interceptor = (Interceptor<R, Intent>) InterceptorRegistry.INSTANCE.interceptors.get("intent_connect_interceptor");
                    if (interceptor == null) {
                        response = Response.failure(1006, "intent请求不支持", null);
                    } else {
                        // The same chain is handed on unchanged, so StartActivityInterceptor reads
                        // the request's context, data and extras directly from it.
                        response = interceptor.intercept((RealInterceptorChain<R, Intent>) chain);
                    }
                }
                break;
            case 1://aidl调用
                // appPackage is checked before appVersion, so a request with both empty gets 1007.
                if (TextUtils.isEmpty(request.appPackage)) {
                    response = Response.failure(1007, "moduleName is empty", null);
                } else if (TextUtils.isEmpty(request.appVersion)) {
                    response = Response.failure(1008, "methodName is empty", null);
                } else {
                    Interceptor<R, T> interceptor = (Interceptor<R, T>) InterceptorRegistry.INSTANCE.interceptors.get("aidl_connect_interceptor");
                    if (interceptor == null) {
                        // A null lookup gives 1010 with the package name in the message.
                        response = Response.failure(1010, "无法找到" + request.appPackage + "对应业务拦截器", null);
                    } else {
                        response = interceptor.intercept(chain);
                    }
                }
                break;
            // Any other index, like type 3 above, yields 1005.
            default:
                response = Response.failure(1005, "unknown request", null);
                break;
        }
        return response;
    }
}
