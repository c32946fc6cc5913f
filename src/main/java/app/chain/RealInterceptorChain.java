/*
 * Cursor over an interceptor list: proceed builds a new chain pointing one position further, then
 * hands it to the interceptor at the current index. The list and the rethrowErrors flag are shared
 * by every chain derived this way. Only the index advances.
 */
package app.chain;

import app.request.WpsRequest;
import app.response.Response;

import java.util.List;

public final class RealInterceptorChain<R, T> {
    public static final String ERROR_MESSAGE = "最后一个拦截器，无法将请求继续往下传递";
    public final boolean rethrowErrors;
    public final List<Interceptor<R, T>> interceptors;
    public final int index;
    public final WpsRequest<R, T> request;


    public RealInterceptorChain(List<Interceptor<R, T>> interceptors, int index, WpsRequest<R, T> request, boolean rethrowErrors) {
        if (interceptors == null) {
            throw new AssertionError();
        }
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.rethrowErrors = rethrowErrors;
    }

    public final Response<R> proceed(WpsRequest<R, T> request) throws Exception {
        // Calling proceed past the end, for example index 4 on a four-element list, fails here
        // with an AssertionError rather than an index exception.
        if (!(index < interceptors.size())) {
            throw new AssertionError(ERROR_MESSAGE);
        }

        // The request argument, not this.request, is carried forward, so an interceptor may pass a
        // different request on.
        RealInterceptorChain<R, T> chain = new RealInterceptorChain<>(interceptors, index + 1, request, rethrowErrors);

        Interceptor<R, T> interceptor = interceptors.get(index);
        return interceptor.intercept(chain);
    }
}
