// Stand-in for the unavailable dsbridge library: the handle through which an asynchronous Java
// method answers a JavaScript call.
package com.dsbridge;

public interface CompletionHandler<T> {
    /** Answers and ends the call. */
    void complete(T retValue);

    /** Answers; with complete false the JavaScript callback stays registered for later answers. */
    void complete(T retValue, boolean complete);
}
