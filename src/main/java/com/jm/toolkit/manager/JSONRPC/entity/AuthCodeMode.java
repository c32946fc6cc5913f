/*
 * Holds two fixed string values, "phone" and "email", as plain constants.
 */
package com.jm.toolkit.manager.JSONRPC.entity;

public class AuthCodeMode {

    public static final String PHONE = "phone";

    public static final String EMAIL = "email";

}
