/*
 * Voice message body holding audio file data, transfer progress and a local play status. Identity
 * is by message id: equals treats any BaseMessage with the same id as equal, and hashCode uses
 * that id when one is present. Instances sort by message time.
 */
package com.jm.toolkit.manager.message.entity;

import android.text.TextUtils;

public class VoiceMessage extends BaseMessage implements Comparable<VoiceMessage> {

    private int length;

    /**
     * MessageContainer.toMessage sets this from the id found in the content JSON.
     */
    private String fileId;

    private long size;

    private String url;

    private String path;

    private int direction;

    private int process;

    private int result;

    private boolean isRead;
    /**
     * Starts as STOPED until a caller changes it.
     */
    private PlayStatus mPlayStatus = PlayStatus.STOPED;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        mPlayStatus = playStatus;
    }

    @Override
    public int compareTo(VoiceMessage o) {
        // Sorts ascending by message time, so a message at 100 comes before one at 200.
        return Long.compare(getTime(), o.getTime());
    }

    @Override
    public boolean equals(Object obj) {
        // Any BaseMessage subclass with the same id counts as equal, so a VoiceMessage can equal a
        // TextMessage; TextUtils.equals also counts two null ids as equal.
        if (obj instanceof BaseMessage) {
            return TextUtils.equals(((BaseMessage) obj).getId(), getId());
        }
        // Objects that are not messages fall back to the inherited equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A non-empty id gives its String hash, and a null or empty id falls back to the inherited
        // hash.
        if (!TextUtils.isEmpty(getId())) {
            return getId().hashCode();
        }
        return super.hashCode();
    }

    public enum PlayStatus {
        ERROR(-1), PLAYING(0), STOPED(1);

        private final int value;

        PlayStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear lookup by value that returns null for anything other than -1, 0 or 1, so callers
         * have to handle null.
         */
        public static PlayStatus fromInt(int value) {
            for (PlayStatus st : values()) {
                if (st.getValue() == value) {
                    return st;
                }
            }
            return null;
        }
    }
}
