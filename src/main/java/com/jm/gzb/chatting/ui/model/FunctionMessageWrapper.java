package com.jm.gzb.chatting.ui.model;

/**
 * A function message row of the function message list: the message, its dates and its
 * receiver description, kept the same way as a row of the file list.
 */
public class FunctionMessageWrapper extends FileWrapper {
}
