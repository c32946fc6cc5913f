/*
 * Int phases of a file transfer, from 0 begin through 1 transfer to 2 end.
 */
package com.jm.toolkit.manager.message.entity;

public class FileTransferState {

    public static final int BEGIN = 0;
    public static final int TRANSFER = 1;
    public static final int END = 2;
}
