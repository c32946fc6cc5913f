package com.jm.gzb;

/**
 * Permission name strings, each built from the application id "com.velreren.gzb" with a permission
 * suffix.
 */
public final class Manifest { 
  public static final class permission {
    /**
     * 推送Provider读写权限
     */

    public static final String PUSH_WRITE_PROVIDER="com.velreren.gzb.permission.PUSH_WRITE_PROVIDER";
    /**
     * 推送Provider读权限
     */

    public static final String PUSH_PROVIDER="com.velreren.gzb.permission.PUSH_PROVIDER";
    public static final String PROCESS_PUSH_MSG="com.velreren.gzb.permission.PROCESS_PUSH_MSG";
    public static final String MIPUSH_RECEIVE="com.velreren.gzb.permission.MIPUSH_RECEIVE";
  }
}
