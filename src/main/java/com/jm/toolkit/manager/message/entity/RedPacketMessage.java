package com.jm.toolkit.manager.message.entity;

import java.util.List;

public class RedPacketMessage extends BaseMessage {
    private String redPacketId;
    private String content;
    private Data data;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<String> robs;
        private int status;

        public List<String> getRobs() {
            return robs;
        }

        public void setRobs(List<String> robs) {
            this.robs = robs;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
