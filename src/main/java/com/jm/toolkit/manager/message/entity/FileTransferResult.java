/*
 * Int result codes for a file transfer: 0 means success, and 1 to 6 name the other ways a transfer
 * can end.
 */
package com.jm.toolkit.manager.message.entity;

public class FileTransferResult {

    public static final int SUCCESS = 0;
    public static final int INNER_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int AUTH_FAILURE = 3;
    public static final int NOT_FOUND = 4;
    public static final int SELF_CANCEL = 5;
    public static final int PEER_CANCEL = 6;
}
