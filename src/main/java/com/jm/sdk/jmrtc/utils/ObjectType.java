/*
 * Lists the kinds a value can have: null, boolean, number, string, map, array or byte data.
 */
package com.jm.sdk.jmrtc.utils;

public enum ObjectType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
    Byte
}
