/*
 * Callback that applies a cached or fetched entity to a caller-supplied wrapper object.
 */
package com.jm.gzb.utils.OrgTools;

public interface IFitWrapperListener<T> {
    void onFit(final T wrapper, final Object info);
}
