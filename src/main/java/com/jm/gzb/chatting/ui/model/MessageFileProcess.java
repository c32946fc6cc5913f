/*
 * Declares four int constants, 0 to 3, that name the stages of a message file transfer.
 */
package com.jm.gzb.chatting.ui.model;

public class MessageFileProcess {

    public static final int MESSAGE_FILE_BEGIN = 0;
    public static final int MESSAGE_FILE_WAITING = 1;
    public static final int MESSAGE_FILE_TRANSFER = 2;
    public static final int MESSAGE_FILE_END = 3;


}
