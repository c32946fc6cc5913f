/*
 * Turns any exception thrown further down the chain into a 1009 failure response carrying that
 * exception. When the chain's rethrowErrors flag is set, it rethrows the exception wrapped in
 * WrappedException instead.
 */
package app.chain;

import app.error.WrappedException;
import app.response.Response;

public final class ErrorHandlingInterceptor<R, T> implements Interceptor<R, T> {

    @Override
    public Response<R> intercept(RealInterceptorChain<R, T> chain) throws Exception {
        try {
            return chain.proceed(chain.request);
        } catch (Exception throwable) {
            if (chain.rethrowErrors) {
                throw new WrappedException(throwable);
            }

            String message = "处理请求异常->" + throwable.getMessage();
            return Response.failure(1009, message, throwable);
        }
    }
}
