/*
 * Int send states: 0 is success, 1 is sending and 2 is failure.
 */
package com.jm.toolkit.manager.message.entity;

public class MessageState {

    public static final int SUCCESS = 0;
    public static final int SENDING = 1;
    public static final int FAILURE = 2;
}
