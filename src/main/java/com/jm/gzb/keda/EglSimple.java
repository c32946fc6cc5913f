/*
 * Creates one EglBase when the class loads and returns that same instance to every caller.
 */
package com.jm.gzb.keda;

import com.dallalix.webrtc.EglBase;

public class EglSimple {
    private static EglBase eglBase = EglBase.create();
    public static EglBase EglSimpleInstance(){
        return eglBase;
    }
}
