/*
 * Hooks for preparation work and for the steps before accepting or rejecting, identified through
 * ICallback.
 */
package com.jm.voiptoolkit.listener;

/**
 * 预处理工作
 */
public interface IPreWorkCallback extends ICallback {

    void preWork();

    void preAccept();

    void preReject();
}
