/*
 * Int codes for message direction: 0 is receive and 1 is send.
 */
package com.jm.toolkit.manager.message.entity;

public class Direction {

    public static final int RECEIVE = 0;
    public static final int SEND = 1;
}
