/*
 * Request to turn one audio or video track on or off for a given request id, with isvalid
 * reporting whether the fields are filled in enough to act on.
 */
package com.dallalix.webrtcsdk.struct;

public class EnableStream {
    String type;
    String requestid;
    boolean enable;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * True only when requestid is non-null and non-empty and type is non-null; type is not
     * compared with the VA constants, so any non-null string passes.
     */
    public boolean isvalid(){
        return requestid != null && !requestid.isEmpty() && type != null;
    }

    /**
     * The two strings this class names as values for the type field.
     */
    public interface VA{
        String AUDIO_TRACK_TYPE = "audio";
        String VIDEO_TRACK_TYPE = "video";
    }

    @Override
    public String toString() {
        return "EnableStream{" +
                "type=" + type +
                ", requestid='" + requestid + '\'' +
                ", enable=" + enable +
                '}';
    }
}
