/*
 * Holds a single shared string constant whose value is "command".
 */
package com.jm.pushtoolkit.entity;

public class PushConstants {
    public static final String COMMAND = "command";
}
