/*
 * String constants naming the resource a jid logs in from, one constant per client kind.
 */
package com.jm.toolkit.manager.status.entity;

/**
 * Jid的登录类型；如:Windows，iOS
 */
public class ResourceType {


    public static final String WINDOWS = "uc";

    public static final String ANDROID = "UC_Mobile";

    public static final String IOS = "qx_iOS";

    public static final String MAC = "qx_mac";
    public static final String GBOX = "qx_and_gbox";

}
