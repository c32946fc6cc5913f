/*
 * Models a push payload as plain getter/setter beans with no logic of their own, except
 * Notification.toString. A PushContent names its target through deviceToken and to, and carries a
 * data message, a display notification, or both. Message and Notification each have their own
 * nested Extras type, and Message.Extras may hold a list of ExtraItem entries naming senders.
 * Nothing here checks that a target is set, that either body is present, or that the fields match
 * each other; callers must do those checks.
 */
package com.jm.pushtoolkit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * fastjson bean for a push body, filled through setters. Absent keys leave Java defaults: null for
 * objects, 0 for code, badge and timestamp.
 */
public class PushContent {

    /**
     * Holds a device target, alongside to; no code here picks between the two, so either, both or
     * neither may be set.
     */
    private String deviceToken;
    /**
     * message and notification are independent fields; a payload can have one, both or neither, so
     * check each for null before use.
     */
    private Message message;
    private Notification notification;
    private String to;

    public String getDeviceToken() {
        return deviceToken;
    }

    public Message getMessage() {
        return message;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getTo() {
        return to;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Data-message form. Its Extras type is distinct from Notification.Extras, and the two are not
     * interchangeable.
     */
    public static class Message {

        /**
         * fromId and fromType are plain strings with no defaults, unlike the "" defaults in
         * Notification, so an absent key here reads as null.
         */
        private String fromId;
        private String fromType;
        private String msgId;
        /**
         * Stored as received with no unit conversion; an absent key leaves 0, which cannot be told
         * apart from a real zero.
         */
        private long timestamp;
        /**
         * Kept as a raw string. No conversion to MessageType happens in this class, so an unknown
         * value is stored exactly as given.
         */
        private String type;
        /**
         * Declared as Message.Extras, so an object built for Notification.Extras cannot be
         * assigned here.
         */
        private Extras extras;
        /**
         * Unlike Notification.sound, which sits beside display fields, this sound belongs to the
         * data message; it is null when absent.
         */
        private String sound;

        public Extras getExtras() {
            return extras;
        }

        public String getFromId() {
            return fromId;
        }

        public String getFromType() {
            return fromType;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getSound() {
            return sound;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getType() {
            return type;
        }

        public void setExtras(Extras extras) {
            this.extras = extras;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Superset of fields used by different message kinds. Any given message fills only some of
         * them, so callers must expect nulls.
         */
        public static class Extras {

            /**
             * callId, caller and confId are separate strings; nothing here ties them together or
             * checks that a call message fills all three.
             */
            private String callId;
            private String caller;
            private String confId;
            private String alert;
            private String reqId;
            /**
             * 0 when the key is absent, so 0 cannot be told apart from a missing code.
             */
            private int code;
            private String title;
            private String state;
            private String senderUserName;
            /**
             * Separate from Message.msgId; the two are never synchronized, so they may differ or
             * either may be null.
             */
            private String msgId;
            /**
             * The JSON key contains a hyphen, which is not a legal Java identifier, so it is
             * mapped explicitly.
             */
            @JSONField(name = "upload-dir")
            private String uploadDir;
            /**
             * Null when the key is absent, not an empty list, so callers must guard before
             * iterating.
             */
            private List<ExtraItem> items;

            public String getAlert() {
                return alert;
            }

            public String getCallId() {
                return callId;
            }

            public String getCaller() {
                return caller;
            }

            public int getCode() {
                return code;
            }

            public String getConfId() {
                return confId;
            }

            public List<ExtraItem> getItems() {
                return items;
            }

            public String getMsgId() {
                return msgId;
            }

            public String getReqId() {
                return reqId;
            }

            public String getSenderUserName() {
                return senderUserName;
            }

            public String getState() {
                return state;
            }

            public String getTitle() {
                return title;
            }

            public String getUploadDir() {
                return uploadDir;
            }

            public void setAlert(String alert) {
                this.alert = alert;
            }

            public void setCallId(String callId) {
                this.callId = callId;
            }

            public void setCaller(String caller) {
                this.caller = caller;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setConfId(String confId) {
                this.confId = confId;
            }

            public void setItems(List<ExtraItem> items) {
                this.items = items;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public void setReqId(String reqId) {
                this.reqId = reqId;
            }

            public void setSenderUserName(String senderUserName) {
                this.senderUserName = senderUserName;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUploadDir(String uploadDir) {
                this.uploadDir = uploadDir;
            }
        }

        /**
         * Its fields are package-private, so fastjson populates them through the public setters.
         */
        public static class ExtraItem {

            /**
             * Package-private, so code in the same package can read or write these fields directly
             * and bypass the setters.
             */
            String fromId;
            String fromType;

            public String getFromId() {
                return fromId;
            }

            public String getFromType() {
                return fromType;
            }

            public void setFromId(String fromId) {
                this.fromId = fromId;
            }

            public void setFromType(String fromType) {
                this.fromType = fromType;
            }
        }
    }

    /**
     * Display-notification form.
     */
    public static class Notification {

        /**
         * Has no default, unlike fromId, fromType and title, so an absent alert reads as null.
         */
        private String alert;
        /**
         * fromId, fromType and title start as "" so an absent key reads as empty, not null. alert,
         * msgId and sound stay null when absent.
         */
        private String fromId = "";
        private String fromType = "";
        /**
         * An absent key leaves 0, so a missing badge and an explicit badge of 0 look the same.
         */
        private int badge;
        private String msgId;
        private String sound;
        /**
         * Has no default; an absent timestamp reads as 0, as it does in Message.
         */
        private long timestamp;
        /**
         * The "" default only lasts until setTitle is called; the setter stores whatever it
         * receives, including null.
         */
        private String title = "";
        private Extras extras;

        public String getAlert() {
            return alert;
        }

        public int getBadge() {
            return badge;
        }

        public Extras getExtras() {
            return extras;
        }

        public String getFromId() {
            return fromId;
        }

        public String getFromType() {
            return fromType;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getSound() {
            return sound;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public void setExtras(Extras extras) {
            this.extras = extras;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Lists only the display fields, leaving out ids and extras. badge is printed in quotes
         * even though it is an int.
         */
        @Override
        public String toString() {
            // Example: alert "Hi", title "" (the default), badge 3 and sound null give
            // Notification{alert='Hi', title='', badge='3', sound='null'}. A null field is printed
            // as the text null inside quotes.
            return "Notification{" +
                    "alert='" + alert + '\'' +
                    ", title='" + title + '\'' +
                    ", badge='" + badge + '\'' +
                    ", sound='" + sound + '\'' +
                    '}';
        }

        /**
         * Separate from Message.Extras and holds only sender and method details; every field is a
         * String with no default, so each one is null when absent.
         */
        public static class Extras {

            private String fromUserId;
            /**
             * A single string, not a list; any splitting into several methods is left to the
             * caller.
             */
            private String methods;
            private String pid;
            private String senderUserName;
            /**
             * senderUserName also appears in Message.Extras; each type keeps its own copy and
             * nothing links the two.
             */
            private String senderUserCustomId;

            public String getFromUserId() {
                return fromUserId;
            }

            public String getMethods() {
                return methods;
            }

            public String getPid() {
                return pid;
            }

            public String getSenderUserCustomId() {
                return senderUserCustomId;
            }

            public String getSenderUserName() {
                return senderUserName;
            }

            public void setFromUserId(String fromUserId) {
                this.fromUserId = fromUserId;
            }

            public void setMethods(String methods) {
                this.methods = methods;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setSenderUserCustomId(String senderUserCustomId) {
                this.senderUserCustomId = senderUserCustomId;
            }

            public void setSenderUserName(String senderUserName) {
                this.senderUserName = senderUserName;
            }
        }
    }
}
