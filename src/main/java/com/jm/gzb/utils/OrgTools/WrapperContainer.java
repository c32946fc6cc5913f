package com.jm.gzb.utils.OrgTools;

/**
 * Hands a jid's entity to the caller's listener together with the caller's wrapper object (on
 * the thread the entity arrives on). A container stands for its wrapper, so binding the same
 * wrapper again (to another jid) replaces it.
 */
public class WrapperContainer<T> implements IContainer {
    private final IFitWrapperListener<T> mListener;
    private final T mWrapper;

    public WrapperContainer(IFitWrapperListener<T> listener, T wrapper) {
        mListener = listener;
        mWrapper = wrapper;
    }

    @Override
    public void fit(String jid, Object info) {
        if (mListener != null) {
            mListener.onFit(mWrapper, info);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WrapperContainer && ((WrapperContainer<?>) o).mWrapper == mWrapper;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mWrapper);
    }
}
