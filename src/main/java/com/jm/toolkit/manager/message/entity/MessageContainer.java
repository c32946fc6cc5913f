/*
 * Storage form of a chat message: a metadata header, a map of files, a JSON content string and an
 * int type code. toMessage picks the BaseMessage subclass from the type code and parses content
 * into it with fastjson. It then copies the header fields onto the result, so header values win
 * for id, sender, time and flags. setMessageType maps the other way, from a message class to a
 * code, and containers sort by header time.
 */
package com.jm.toolkit.manager.message.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class MessageContainer implements Comparable<MessageContainer> {

    /**
     * These are the codes stored in type and switched on by toMessage; MESSAGE_SYSTEM_NOTIFY has
     * no case in toMessage or setMessageType, so toMessage sends it to the default BaseMessage
     * parse.
     */
    public static final int MESSAGE_UNKNOWN = 0;
    public static final int MESSAGE_TEXT = 1;
    public static final int MESSAGE_EMOTICON = 2;
    public static final int MESSAGE_IMAGE = 3;
    public static final int MESSAGE_VOICE = 4;
    public static final int MESSAGE_VIDEO = 5;
    public static final int MESSAGE_FILE = 6;
    public static final int MESSAGE_NEWS = 7;
    public static final int MESSAGE_FUNCTION = 8;
    public static final int MESSAGE_RED_PACKET = 9;
    public static final int MESSAGE_CUSTOM = 10;
    public static final int MESSAGE_RICH_TEXT = 11;
    public static final int MESSAGE_SYSTEM_NOTIFY = 12;

    /**
     * toMessage reads from this unconditionally, both in the image and red packet branches and
     * after the switch, so it must be non-null when toMessage is called.
     */
    private MessageHeader head;

    private Map<String, MessageFile> files;

    /**
     * JSON of the message body, parsed by toMessage into the class chosen by type.
     */
    private String content;

    /**
     * Starts as MESSAGE_UNKNOWN, which makes toMessage parse content as a plain BaseMessage.
     */
    private int type = MESSAGE_UNKNOWN;

    @Override
    public int compareTo(MessageContainer o) {
        // Sorts ascending by header time, so times 100 and 200 give -1; if either header is null
        // the two compare as equal.
        if (getHead() != null && o.getHead() != null)
            return Long.compare(getHead().getTime(), o.getHead().getTime());
        else
            return 0;
    }

    public MessageHeader getHead() {
        return head;
    }

    public void setHead(MessageHeader head) {
        this.head = head;
    }

    public Map<String, MessageFile> getFiles() {
        return files;
    }

    public void setFiles(Map<String, MessageFile> files) {
        this.files = files;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets the type code from the message class. A class not listed here leaves the current type
     * unchanged. The instanceof order only matters if one of these classes extends another.
     */
    public void setMessageType(BaseMessage message) {
        if (message instanceof TextMessage) {
            setType(MESSAGE_TEXT);
        } else if (message instanceof ImageMessage) {
            setType(MESSAGE_IMAGE);
        } else if (message instanceof FileMessage) {
            setType(MESSAGE_FILE);
        } else if (message instanceof VideoMessage) {
            setType(MESSAGE_VIDEO);
        } else if (message instanceof VoiceMessage) {
            setType(MESSAGE_VOICE);
        } else if (message instanceof EmoticonMessage) {
            setType(MESSAGE_EMOTICON);
        } else if (message instanceof FunctionMessage) {
            setType(MESSAGE_FUNCTION);
        } else if (message instanceof NewsMessage) {
            setType(MESSAGE_NEWS);
        } else if (message instanceof RedPacketMessage) {
            setType(MESSAGE_RED_PACKET);
        } else if (message instanceof CustomMessage) {
            setType(MESSAGE_CUSTOM);
        } else if (message instanceof RichTextMessage) {
            setType(MESSAGE_RICH_TEXT);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Builds the typed message in three steps: parse content by type, move the content id into a
     * kind-specific id field for media and red packets, then overwrite the common fields from
     * head.
     */
    public BaseMessage toMessage() {
        BaseMessage msg = null;
        MessageHeader head = getHead();
        String content = getContent();
        switch (getType()) {
            case MESSAGE_TEXT:
                msg = JSON.parseObject(content, TextMessage.class);
                break;

            case MESSAGE_EMOTICON:
                msg = JSON.parseObject(content, EmoticonMessage.class);
                break;

            case MESSAGE_IMAGE:
                msg = JSON.parseObject(content, ImageMessage.class);
                if (msg != null) {
                    ((ImageMessage) msg).setImageId(msg.getId());
                    msg.setId(head.getId());
                }
                break;

            case MESSAGE_VOICE:
                msg = JSON.parseObject(content, VoiceMessage.class);
                if (msg != null)
                    ((VoiceMessage) msg).setFileId(msg.getId());
                break;

            case MESSAGE_VIDEO:
                msg = JSON.parseObject(content, VideoMessage.class);
                if (msg != null)
                    ((VideoMessage) msg).setFileId(msg.getId());
                break;

            case MESSAGE_FILE:
                msg = JSON.parseObject(content, FileMessage.class);
                if (msg != null)
                    ((FileMessage) msg).setFileId(msg.getId());
                break;

            case MESSAGE_FUNCTION:
                msg = JSON.parseObject(content, FunctionMessage.class);
                break;

            case MESSAGE_NEWS:
                msg = JSON.parseObject(content, NewsMessage.class);
                break;

            case MESSAGE_RED_PACKET:
                msg = JSON.parseObject(content, RedPacketMessage.class);
                if (msg != null) {
                    ((RedPacketMessage) msg).setRedPacketId(msg.getId());
                    msg.setId(head.getId());
                }
                break;

            case MESSAGE_CUSTOM:
                msg = JSON.parseObject(content, CustomMessage.class);
                break;

            case MESSAGE_RICH_TEXT:
                msg = JSON.parseObject(content, RichTextMessage.class);
                break;

            default:
                // Covers MESSAGE_UNKNOWN, MESSAGE_SYSTEM_NOTIFY and any code not listed above.
                msg = JSON.parseObject(content, BaseMessage.class);
                break;
        }
        // If parsing produced null, a blank TextMessage is used, and the sender set here is
        // overwritten on the very next step by head.getSender().
        if (msg == null) {
            msg = new TextMessage();
            msg.setSender("u100001@ips3000");
        }
        // From here on, each header field overwrites the parsed message, so header values win over
        // anything that came from content.
        msg.setSender(head.getSender());

        msg.setCanceled(head.isCanceled());
        msg.setDeleted(head.isDeleted());
        msg.setEnableProcess(head.isEnableProcess());
        msg.setUnRead(head.getUnRead());
        msg.setProcessed(head.isProcessed());
        msg.setTime(head.getTime());
        msg.setId(head.getId());
        msg.setRefMessageId(head.getRefMessageId());
        msg.setRefSenderId(head.getRefSenderId());
        msg.setRefTimestamp(head.getRefTimestamp());
        msg.setSession(head.getSession());
        msg.setState(head.getState());
        msg.setMessageDirection(head.getDirection());
        msg.setSystemNotify(head.isSystemNotify());
        msg.setAtAll(head.isAtAll());
        msg.setAtUserIds(head.getAtUserIds());

        return msg;
    }


    /**
     * Message metadata parsed next to content; the field defaults below apply whenever the JSON
     * leaves a field out.
     */
    public static class MessageHeader {

        private String id;

        private String session;

        private String sender;

        /**
         * Defaults to true, so a message counts as processable unless the header says otherwise.
         */
        private boolean enableProcess = true;

        private boolean isProcessed = false;

        private boolean isDeleted = false;

        private boolean isCanceled = false;

        private boolean isSystemNotify = false;

        /**
         * Defaults to -1 when no unread count is given, and toMessage passes it on unchanged.
         */
        private int unRead = -1;

        private long time;

        /**
         * Defaults to MessageState.SUCCESS, which is 0.
         */
        private int state = MessageState.SUCCESS;

        /**
         * Defaults to 0, the value of Direction.RECEIVE, and is copied to the message's
         * messageDirection.
         */
        private int direction;

        /**
         * toMessage does not copy this or senderName onto the message.
         */
        private String avatarAdddr;

        private String senderName;

        private String refMessageId;

        private String refSenderId;

        /**
         * Kept as a String and passed to the message unchanged.
         */
        private String refTimestamp;

        private boolean atAll;

        /**
         * Handed to msg.setAtUserIds by toMessage, together with atAll.
         */
        private List<String> atUserIds;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public boolean isEnableProcess() {
            return enableProcess;
        }

        public void setEnableProcess(boolean enableProcess) {
            this.enableProcess = enableProcess;
        }

        public boolean isProcessed() {
            return isProcessed;
        }

        public void setProcessed(boolean processed) {
            isProcessed = processed;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public void setDeleted(boolean deleted) {
            isDeleted = deleted;
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        public void setCanceled(boolean canceled) {
            isCanceled = canceled;
        }

        public boolean isSystemNotify() {
            return isSystemNotify;
        }

        public void setSystemNotify(boolean systemNotify) {
            isSystemNotify = systemNotify;
        }

        public int getUnRead() {
            return unRead;
        }

        public void setUnRead(int unRead) {
            this.unRead = unRead;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getAvatarAdddr() {
            return avatarAdddr;
        }

        public void setAvatarAdddr(String avatarAdddr) {
            this.avatarAdddr = avatarAdddr;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getRefMessageId() {
            return refMessageId;
        }

        public void setRefMessageId(String refMessageId) {
            this.refMessageId = refMessageId;
        }

        public String getRefSenderId() {
            return refSenderId;
        }

        public void setRefSenderId(String refSenderId) {
            this.refSenderId = refSenderId;
        }

        public String getRefTimestamp() {
            return refTimestamp;
        }

        public void setRefTimestamp(String refTimestamp) {
            this.refTimestamp = refTimestamp;
        }

        public boolean isAtAll() {
            return atAll;
        }

        public void setAtAll(boolean atAll) {
            this.atAll = atAll;
        }

        public List<String> getAtUserIds() {
            return atUserIds;
        }

        public void setAtUserIds(List<String> atUserIds) {
            this.atUserIds = atUserIds;
        }
    }
}
