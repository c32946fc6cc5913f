/*
 * Process-wide map from route keys to interceptors, created once by the static initializer. The
 * constructor registers only the Intent start interceptor, under "intent_connect_interceptor", so
 * lookups of other keys return null unless entries are added.
 */
package app.route;

import app.activity.StartActivityInterceptor;
import app.chain.Interceptor;

import java.util.HashMap;

public final class InterceptorRegistry {
    public static final InterceptorRegistry INSTANCE;
    public final HashMap<String, Interceptor> interceptors;

    static {
        INSTANCE = new InterceptorRegistry();
    }

    public InterceptorRegistry() {
        this.interceptors = new HashMap<String, Interceptor>();
        interceptors.put("intent_connect_interceptor", new StartActivityInterceptor());
    }
}
