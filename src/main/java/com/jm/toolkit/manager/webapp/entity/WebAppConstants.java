/*
 * Bit flags for the client platforms and chat scenes a web app appears in, with helpers that test
 * one flag against a combined mask.
 */
package com.jm.toolkit.manager.webapp.entity;

import com.jm.toolkit.manager.conversation.entity.IdType;

/**
 * 功能说明： 网页应用常量值 <br>
 *
 */
public class WebAppConstants {
    /**
     * 企业应用出现的客户端类型
     */
    /** 没有出现在任何客户端上*/
    public static final int WEBAPPEXT_CLIENT_TYPE_NONE = 0;
    /**
     * Client flags are single bits (1, 2, 4), so a mask can combine them; for example, Windows
     * plus iOS is 1 | 4 = 5.
     */
    public static final int WEBAPPEXT_CLIENT_TYPE_WINDOWS = 1;
    public static final int WEBAPPEXT_CLIENT_TYPE_ANDROID = 1 << 1;
    public static final int WEBAPPEXT_CLIENT_TYPE_IOS = 1 << 2;

    /**
     * 企业应用出现的聊天场景类型
     */
    /** 没有出现在任何聊天场景*/
    public static final int WEBAPPEXT_SESSION_TYPE_NONE = 0;
    public static final int WEBAPPEXT_SESSION_TYPE_USER = 1;
    public static final int WEBAPPEXT_SESSION_TYPE_CHATROOM = 1 << 1;

    /**
     * True only when the Android bit (2) is set: clientType 6 gives 6 & 2 = 2, which is true, and
     * 5 gives 0, which is false.
     */
    public static boolean isAndroidAvailable(int clientType) {
        return (clientType & WEBAPPEXT_CLIENT_TYPE_ANDROID) == WEBAPPEXT_CLIENT_TYPE_ANDROID;
    }

    /**
     * idType IdType.CHAT_ROOM checks the chatroom bit; any other idType checks the user bit.
     * availableSession 3 allows both.
     */
    public static boolean isSessionAvailable(int idType, int availableSession) {
        if (idType == IdType.CHAT_ROOM) {
            return (availableSession & WEBAPPEXT_SESSION_TYPE_CHATROOM) == WEBAPPEXT_SESSION_TYPE_CHATROOM;
        }

        return (availableSession & WebAppConstants.WEBAPPEXT_SESSION_TYPE_USER) == WEBAPPEXT_SESSION_TYPE_USER;
    }
}
