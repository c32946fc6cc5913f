/*
 * Values for getCallRecords' recordType: both kinds, calls only, or conferences only.
 */
package com.jm.toolkit.manager.calllist.entity;

public class RecordType {
    public static final int CONF_AND_CALL = 0;
    public static final int CALL = 1;
    public static final int CONF = 2;
}
