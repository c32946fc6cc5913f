/*
 * Holds the integer codes that say which screen request came back and what outcome it reported.
 * Request codes run from 1 to 19 with no gaps or repeats, and the result codes form a separate
 * set.
 */
package com.jm.gzb.base;

/**
 * 页面跳转的requestCode列表
 */

public class ActivityCodeConstant {
    /**
     * Hex 0x1 to 0x9 equal decimal 1 to 9, so the sequence continues unbroken at 10.
     */
    public static final int REQUEST_CODE_ENUM_MEETING = 0x1;
    public static final int REQUEST_CODE_ENUM_ADD_MEETING_MEMBER = 0x2;
    public static final int REQUEST_CODE_ENUM_CHATROOM = 0x3;
    public static final int REQUEST_CODE_ENUM_ADD_CHATROOM_MEMBER = 0x4;
    public static final int REQUEST_CODE_ENUM_FORWARD = 0x5;
    public static final int REQUEST_CODE_ENUM_GROUP_SEND = 0x6;
    public static final int REQUEST_CODE_ENUM_GET_APPROVER = 0x7;
    public static final int REQUEST_CODE_ENUM_GET_RELEVANT = 0x8;
    public static final int REQUEST_CODE_ENUM_WEB_APPLICATION = 0x9;
    public static final int REQUEST_CODE_SEARCH_CHATROOM_MEMBER = 10;
    public static final int REQUEST_CODE_FOR_WEB_SELECT_SESSION = 11;
    public static final int REQUEST_CODE_FOR_WEB_OPEN_CONTACTS = 12;
    public static final int REQUEST_CODE_TO_NAME_CARD = 13;
    public static final int REQUEST_CODE_TO_LOCAL_NAME_CARD = 14;
    public static final int REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD = 15;
    public static final int REQUEST_CODE_CHAT_SETTING = 16;
    public static final int REQUEST_CODE_CHAT_ROOM_SETTING = 17;
    public static final int REQUEST_CODE_CAMERA_PHOTO_ACTIVITY = 18;
    public static final int REQUEST_CODE_TO_SELECT_CONFIRM = 19;

    /**
     * Result codes reuse the values 1, 3 and 4 of request codes, so they must be compared only
     * with a result code, never with a request code.
     */
    public static final int RESULT_CODE_EDIT_MESSAGE_CACE_SIZE = 1;

    public static final int RESULT_CODE_DELETECHATROOM = 3;

    public static final int RESULT_CODE_EXIT_CHAT_ROOM = 4;
    public static final Object RESULT_CODE_EXTRA_RESPONSE_SELECTED_MEMBER = 5;
}
