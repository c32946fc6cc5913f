package app.chain;

import app.response.Response;

/**
 * One step of the request chain. It may pass the request on with chain.proceed() and act on the
 * response, or answer it itself.
 */
public interface Interceptor<R, T> {
    Response<R> intercept(RealInterceptorChain<R, T> chain) throws Exception;
}
