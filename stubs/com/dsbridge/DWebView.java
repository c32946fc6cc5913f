// Stand-in for the unavailable dsbridge library: a WebView with a two-way JavaScript bridge.
// Pages call Java through window._dsbridge.call(method, json) (see assets/dist/dsbridge.js):
// "ns.method" or "method" picks a @JavascriptInterface method of the object added under that
// namespace, taking (Object arg) or (Object arg, CompletionHandler). Java calls page handlers
// with callHandler; their return values come back through window._dsbridge.returnValue.
package com.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DWebView extends WebView {
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue<?>> handlerMap = new ConcurrentHashMap<>();
    private final AtomicInteger callID = new AtomicInteger(0);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Adds the @JavascriptInterface methods of object under namespace (null: no namespace). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /** Calls the page handler method with one argument; its return value is not awaited. */
    public void callHandler(String method, Object arg) {
        callHandler2(method, arg, null);
    }

    /** Calls the page handler method with one argument; handler gets what the page returned. */
    public <T> void callHandler2(String method, Object arg, OnReturnValue<T> handler) {
        int id = callID.incrementAndGet();
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray().put(arg).toString());
        } catch (Exception e) {
            return;
        }
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")");
    }

    /** Runs script in the page, on the main thread, without waiting for its value. */
    public void evaluateJavascript(String script) {
        evaluate(script);
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /** The object pages reach as window._dsbridge. */
    public class Bridge {
        /**
         * Runs a Java method for the page. args is {"data": value, "_dscbstub": "name"}; with a
         * callback name the method gets a CompletionHandler whose answers call window[name](value).
         * Returns {"code":0,"data":...} or {"code":-1,"data":"error text"}.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                Object jsb = javaScriptNamespaceInterfaces.get(namespace);
                if (jsb == null) {
                    ret.put("data", "no object under namespace '" + namespace + "'");
                    return ret.toString();
                }
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                Object arg = args.opt("data");
                final String callback = args.optString("_dscbstub", null);
                Method method = null;
                boolean async = false;
                try {
                    method = jsb.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
                    async = true;
                } catch (NoSuchMethodException e) {
                    try {
                        method = jsb.getClass().getMethod(methodName, Object.class);
                    } catch (NoSuchMethodException e2) {
                        ret.put("data", "no method '" + methodName + "'");
                        return ret.toString();
                    }
                }
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    ret.put("data", "method '" + methodName + "' is not a @JavascriptInterface");
                    return ret.toString();
                }
                Object value;
                if (async) {
                    value = method.invoke(jsb, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            complete(retValue, true);
                        }

                        @Override
                        public void complete(Object retValue, boolean complete) {
                            if (callback == null) {
                                return;
                            }
                            JSONObject answer = new JSONObject();
                            try {
                                answer.put("code", 0);
                                answer.put("data", retValue == null ? JSONObject.NULL : retValue);
                            } catch (Exception e) {
                                return;
                            }
                            String script = "try{" + callback + "((" + answer + ").data);"
                                    + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
                            evaluate(script);
                        }
                    });
                } else {
                    value = method.invoke(jsb, arg);
                }
                ret.put("code", 0);
                ret.put("data", value == null ? JSONObject.NULL : value);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                try {
                    ret.put("data", String.valueOf(cause));
                } catch (Exception ignored) {
                }
            }
            return ret.toString();
        }

        /** What a page handler returned for callHandler2: {"id": n, "data": value, "complete": bool}. */
        @JavascriptInterface
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void returnValue(String argStr) {
            try {
                JSONObject jso = new JSONObject(argStr);
                int id = jso.getInt("id");
                boolean complete = jso.optBoolean("complete", true);
                OnReturnValue handler = complete ? handlerMap.remove(id) : handlerMap.get(id);
                if (handler == null) {
                    return;
                }
                Object data = jso.opt("data");
                Type type = valueType(handler);
                final Object value;
                if (data == null || data == JSONObject.NULL) {
                    value = null;
                } else if (type == String.class || type == Object.class) {
                    value = data.toString();
                } else {
                    value = JSON.parseObject(data.toString(), type);
                }
                mainHandler.post(() -> handler.onValue(value));
            } catch (Exception ignored) {
            }
        }
    }

    private static Type valueType(Object handler) {
        for (Type t : handler.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnReturnValue.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
