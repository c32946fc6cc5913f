/*
 * Passes the request straight to the next interceptor and returns its response unchanged. It only
 * holds a ResultHandler, which falls back to a new RequestHolder when the constructor gets null.
 */
package app.client;

import app.chain.Interceptor;
import app.chain.RealInterceptorChain;
import app.holder.RequestHolder;
import app.holder.ResultHandler;
import app.response.Response;

public final class ClientCallInterceptor<R, T> implements Interceptor<R, T> {
    public final ResultHandler client;

    public ClientCallInterceptor(ResultHandler client) {
        this.client = client != null ? client : new RequestHolder();
    }

    @Override
    public Response<R> intercept(RealInterceptorChain<R, T> chain) throws Exception {
        return chain.proceed(chain.request);
    }
}
