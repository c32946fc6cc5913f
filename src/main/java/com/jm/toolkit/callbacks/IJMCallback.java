/*
 * Generic result callback: onSuccess receives an R, onError receives an E.
 */
package com.jm.toolkit.callbacks;

public interface IJMCallback<R, E> {
    void onSuccess(R result);

    void onError(E error);
}
