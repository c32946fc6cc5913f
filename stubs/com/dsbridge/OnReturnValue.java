// Stand-in for the unavailable dsbridge library: receives what a JavaScript handler returned.
package com.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
