/*
 * Both methods default to no-ops, so subclasses override only those they need.
 */
package com.jm.toolkit.callbacks;

public abstract class JNICallback {
    public void onEvent(String content){}
    public void onCallback(String result, String content){}
}
