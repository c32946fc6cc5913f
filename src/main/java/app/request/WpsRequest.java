/*
 * Immutable description of one call, holding the host context, a retry count, a RequestHolder,
 * typed payload data and an extras map. Callers fill the mutable Builder's public fields, then
 * pass it to the constructor, which copies each field through Builder's static getters. appPackage
 * and appVersion are always "unknown", and extras is never null once built.
 */
package app.request;

import app.holder.RequestHolder;
import app.holder.ResultHandler;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: WPS 接口调用请求
 * <br>
 */
public final class WpsRequest<R, T> {

    /**
     * 宿主 Context
     */
    public final Context context;


    /*
     * 调用 sdk 所在应用信息
     */

    public final String appPackage;
    public final String appVersion;

    /**
     * 调用WPS jsapi错误重试次数，默认 3 次
     */
    public final int retryCount;

    /**
     * 本次请求的 chain，交给客户端调用拦截器使用
     */
    public final RequestHolder chain;

    /**
     * 调用WPS接口所需数据
     */
    public final T data;

    /**
     * 额外的信息
     */
    public final Map<String, Object> extras;


    public WpsRequest(
            Builder<R, T> builder
    ) {
        context = Builder.getContext(builder);

        appPackage = "unknown";
        appVersion = "unknown";

        retryCount = Builder.getRetryCount(builder);
        // getChain is declared to return ResultHandler, but the Builder field it reads is typed
        // RequestHolder, so the cast cannot fail. A null holder stays null.
        chain = (RequestHolder) Builder.getChain(builder);
        data = (T) Builder.getData(builder);
        // A null extras map on the Builder becomes a new empty HashMap, so readers of extras need
        // no null check. A non-null map is kept as the same instance.
        extras = Builder.getExtras(builder) == null ? new HashMap<>() : Builder.getExtras(builder);
    }


    /**
     * Each Builder starts with retryCount 3 and its own new RequestHolder, so separate builders
     * never share a holder unless a caller assigns one.
     */
    public static final class Builder<R, T> {

        /**
         * 宿主 Context
         */
        public Context context;


        /**
         * 调用WPS jsapi错误重试次数，默认 3 次
         */
        public int retryCount = 3;


        /**
         * 本次请求的 chain，交给客户端调用拦截器使用
         */
        public RequestHolder chain = new RequestHolder();

        /**
         * 调用WPS接口所需数据
         */
        public T data;

        /**
         * 额外的信息
         */
        public Map<String, Object> extras;


        /**
         * The getters take a raw Builder, which lets the constructor read a Builder of any type
         * parameters. It casts data back to T itself.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static ResultHandler getChain(Builder builder) {
            return builder.chain;
        }

        public static Object getData(Builder builder) {
            return builder.data;
        }

        public static Map getExtras(Builder builder) {
            return builder.extras;
        }
    }


}
