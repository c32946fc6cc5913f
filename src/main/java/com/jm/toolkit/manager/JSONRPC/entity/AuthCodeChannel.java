/*
 * Holds two fixed string values, "text" and "voice", as plain constants.
 */
package com.jm.toolkit.manager.JSONRPC.entity;

public class AuthCodeChannel {

    public static final String TEXT = "text";

    public static final String VOICE = "voice";

}
