package com.jm.toolkit.manager.conference.event;

public class UpdateConfLiveEvent {
    private String eventType;
    private LiveData data;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public LiveData getData() {
        return data;
    }

    public void setData(LiveData data) {
        this.data = data;
    }

    public static class LiveData {
        private String liverStatus;
        private String liveRoomUrl;
        private int viewerNum;

        public String getLiverStatus() {
            return liverStatus;
        }

        public void setLiverStatus(String liverStatus) {
            this.liverStatus = liverStatus;
        }

        public String getLiveRoomUrl() {
            return liveRoomUrl;
        }

        public void setLiveRoomUrl(String liveRoomUrl) {
            this.liveRoomUrl = liveRoomUrl;
        }

        public int getViewerNum() {
            return viewerNum;
        }

        public void setViewerNum(int viewerNum) {
            this.viewerNum = viewerNum;
        }
    }
}
