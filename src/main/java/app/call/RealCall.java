/*
 * Runs one request once through a fixed interceptor pipeline: install check, error handling,
 * client call, then routing. execute sets the executed flag under the object's lock, so a second
 * execute on the same instance throws IllegalStateException. Later interceptors are reached only
 * through chain.proceed. rethrowErrors is false, so exceptions from deeper interceptors become
 * failure responses.
 */
package app.call;

import app.chain.ErrorHandlingInterceptor;
import app.chain.Interceptor;
import app.chain.RealInterceptorChain;
import app.chain.WpsInstallInterceptor;
import app.client.ClientCallInterceptor;
import app.request.WpsRequest;
import app.response.IntentLauncher;
import app.response.Response;
import app.route.RouteInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class RealCall<R, T> {
    public final WpsRequest<R, T> originalRequest;
    public final IntentLauncher client;

    public boolean executed;

    public RealCall(IntentLauncher client, WpsRequest<R, T> originalRequest) {
        this.originalRequest = originalRequest;
        this.client = client;
    }

    public final Response<R> execute() throws Exception {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }

        // Order matters: WpsInstallInterceptor is outermost so it sees the final code, and
        // ErrorHandlingInterceptor sits just inside it so deeper exceptions are already 1009
        // responses when the install check runs.
        List<Interceptor<R, T>> interceptors = new ArrayList<>();
        interceptors.add(new WpsInstallInterceptor<>(client.allowChooser));
        interceptors.add(new ErrorHandlingInterceptor<>());
        interceptors.add(new ClientCallInterceptor<>(originalRequest.chain));
        interceptors.add(new RouteInterceptor<>());

        WpsRequest<R, T> originalRequest = this.originalRequest;
        if (!(interceptors.size() > 0)) {
            throw new AssertionError(RealInterceptorChain.ERROR_MESSAGE);
        }
        // The index starts at 1 because interceptor 0 is invoked directly on the next line.
        RealInterceptorChain<R, T> chain = new RealInterceptorChain<>(interceptors, 1, originalRequest, false);
        return interceptors.get(0).intercept(chain);
    }
}
