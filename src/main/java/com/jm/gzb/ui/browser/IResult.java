/*
 * Callback receiving either a success value R or an error E.
 */
package com.jm.gzb.ui.browser;

public interface IResult<R, E> {

    void onSuccess(R success);

    void onError(E error);
}
