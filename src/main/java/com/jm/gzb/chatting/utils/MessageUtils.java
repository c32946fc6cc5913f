/*
 * Maps a message object to an integer type code by testing its concrete class in a fixed order.
 */
package com.jm.gzb.chatting.utils;

import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.CustomMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.RedPacketMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;

public class MessageUtils {

    public static int getMessageType(BaseMessage msg) {
        // System notifications and canceled messages return 12 before the class is examined.
        if (msg != null && (msg.isSystemNotify() || msg.isCanceled())) {
            return 12;
        }
        // Stays 0 for a null message or a class matching none of the checks. Codes are: text 1,
        // emoticon 2, image 3, voice 4, video 5, file 6, news 7, function 8, red packet 9, custom
        // 10, rich text 11. Because the checks run in order, the first matching instanceof wins.
        int msgType = 0;
        if (msg instanceof TextMessage) {
            msgType = 1;
        } else if (msg instanceof ImageMessage) {
            msgType = 3;
        }else if (msg instanceof FileMessage) {
            msgType = 6;
        }
        else if (msg instanceof VideoMessage) {
            msgType = 5;
        }
        else if (msg instanceof VoiceMessage) {
            msgType = 4;
        }
        else if (msg instanceof EmoticonMessage) {
            msgType = 2;
        }
        else if (msg instanceof FunctionMessage) {
            msgType = 8;
        }
        else if (msg instanceof NewsMessage) {
            msgType = 7;
        }
        else if (msg instanceof RedPacketMessage) {
            msgType = 9;
        }
        else if (msg instanceof CustomMessage) {
            msgType = 10;
        }
        else if (msg instanceof RichTextMessage) {
            msgType = 11;
        }
        return msgType;
    }
}
