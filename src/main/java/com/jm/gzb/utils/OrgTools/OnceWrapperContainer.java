/*
 * Wrapper listener base whose performJustOnce always returns true; subclasses supply onFit.
 */
package com.jm.gzb.utils.OrgTools;

public abstract class OnceWrapperContainer<T> implements IFitWrapperListener<T>{
    public boolean performJustOnce() {
        return true;
    }
}
