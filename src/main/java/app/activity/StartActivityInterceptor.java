/*
 * Starts the request's Intent from the request's Context. It uses a plain start, or a
 * start-for-result when the extras carry an Integer under "result_code" and the context is an
 * Activity. Success returns a Response whose data is an ActivityResult. Missing context or intent,
 * or a non-Activity context with a result code, return failure codes instead. Any exception from
 * the start becomes a failure response instead of propagating.
 */
package app.activity;

import app.chain.Interceptor;
import app.chain.RealInterceptorChain;
import app.request.WpsRequest;
import app.response.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileUriExposedException;

import java.util.Map;

/**
 * Never calls chain.proceed, so the response built here is the end of the request's path down the
 * chain.
 */
public final class StartActivityInterceptor implements Interceptor<ActivityResult, Intent> {

    @Override
    public Response<ActivityResult> intercept(RealInterceptorChain<ActivityResult, Intent> chain) {
        WpsRequest<ActivityResult, Intent> request = chain.request;
        Context context = request.context;
        if (context == null) {
            return Response.failure(1001, "context is null", null);
        }
        Intent intent = request.data;
        if (intent == null) {
            return Response.failure(1003, "intent is null", null);
        }

        // A value under "result_code" that is not an Integer, such as the String "5", leaves this
        // null, so the plain startActivity branch runs.
        Integer result_code = null;
        Map extras = request.extras;
        if (extras != null) {
            Object value = extras.get("result_code");
            if (value instanceof Integer) {
                result_code = (Integer) value;
            }
        }

        try {
            if (result_code == null) {
                context.startActivity(intent);
                ActivityResult.Builder resultBuilder = new ActivityResult.Builder();
                ActivityResult result = new ActivityResult(resultBuilder);
                Response.ResponseBuilder<ActivityResult> responseBuilder = new Response.ResponseBuilder<>();
                responseBuilder.data = result;
                return new Response<>(responseBuilder);
            } else {
                // startActivityForResult exists only on Activity; an application context with
                // result_code 7 gets failure 1004 and nothing is started.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, result_code);
                    ActivityResult.Builder resultBuilder = new ActivityResult.Builder();
                    // Only this branch sets resultCode on the builder, so a plain start's result
                    // carries none.
                    resultBuilder.resultCode = result_code;
                    ActivityResult result = new ActivityResult(resultBuilder);
                    Response.ResponseBuilder<ActivityResult> responseBuilder = new Response.ResponseBuilder<>();
                    responseBuilder.data = result;
                    return new Response<>(responseBuilder);
                } else {
                    return Response.failure(1004, "Only Activity support startActivityForResultCode", null);
                }
            }

        } catch (Exception en) {
            String msg = "启动Activity异常->" + en.getMessage();
            int code;
            // Only on N and above is FileUriExposedException reported as 1017. Every other failure, and
            // any failure below N, is 1014, which WpsInstallInterceptor treats as WPS
            // missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                code = 1014;
            } else {
                if (en instanceof FileUriExposedException) {
                    code = 1017;
                } else {
                    code = 1014;
                }
            }
            return Response.failure(code, msg, en);
        }
    }


}
