/*
 * Turns chat messages into short one-line texts. getContentDescription picks a text by the
 * message's concrete type: user text for text and custom messages, a bracketed name for emoticons
 * and functions, and a fixed label for media and files. getGroupContentDescription puts the sender
 * text in front of the content. The public sender method returns an empty string, so a group
 * description equals the content description.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jm.gzb.R;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.CustomMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;

/**
 * 消息描述信息生成工具类.
 */

public class GzbMessageUtils {
    private static final String TAG = "GzbMessageUtils";

    /**
     * 根据聊天内容生成描述信息.
     */
    public static String getContentDescription(Context context, BaseMessage message) {
        // Message types not handled below leave the builder empty, so the result is "".
        StringBuilder result = new StringBuilder("");
        Resources res = context.getResources();
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            result.append(customMessage.getData());
        } else if (message instanceof EmoticonMessage) {
            EmoticonMessage emoticonMessage = (EmoticonMessage) message;
            // Example: an emoticon whose content is smile gives "[smile]".
            result.append(new StringBuilder().append('[').append(emoticonMessage.getContent()).append(']'));
        } else if (message instanceof FileMessage) {
            result.append(res.getString(R.string.message_list_file));
        } else if (message instanceof FunctionMessage) {
            FunctionMessage funcMessage = (FunctionMessage) message;
            result.append('[');
            // A null name gives "[]".
            result.append(funcMessage.getName() != null ? funcMessage.getName() : "");
            result.append(']');
        } else if (message instanceof ImageMessage) {
            result.append(res.getString(R.string.message_list_photo));
        } else if (message instanceof NewsMessage) {
            NewsMessage newsMessage = (NewsMessage) message;
            // Uses the first article's title, so the article list must hold at least one entry; an
            // empty title falls back to the image-text label.
            String description = newsMessage.getArticles().get(0).getTitle();
            result.append(TextUtils.isEmpty(description) ? res.getString(R.string.message_list_image_text) : description);
        } else if (message instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message;
            result.append(textMessage.getContent());
        } else if (message instanceof VideoMessage) {
            result.append(res.getString(R.string.message_list_video));
        } else if (message instanceof VoiceMessage) {
            result.append(res.getString(R.string.message_list_audio));
        }

        return result.toString();
    }

    /**
     * 生成发送者描述信息.
     * <p>
     * 如果不应该显示发送者信息，返回空的字符串（<code>""</code>）.
     */
    public static String getSenderDescription(Context context, BaseMessage message) {
        // Always returns an empty string; the message is never read.
        StringBuilder result = new StringBuilder("");
        Resources res = context.getResources();
        return result.toString();
    }

    /**
     * 将用户名转换为发送者描述信息.
     */
    private static String getSenderDescription(String senderName) {
        StringBuilder result = new StringBuilder("");
        // A name gives the name and a colon, so "sender" becomes "sender:"; null or empty gives
        // "".
        if (!TextUtils.isEmpty(senderName)) {
            result.append(senderName).append(':');
        }
        return result.toString();
    }

    /**
     * 生成群聊消息的描述信息，包括发送者描述和消息内容.
     */
    public static String getGroupContentDescription(Context context, BaseMessage message) {
        // Sender text first, then the content text.
        return getSenderDescription(context, message) + getContentDescription(context, message);
    }

}
