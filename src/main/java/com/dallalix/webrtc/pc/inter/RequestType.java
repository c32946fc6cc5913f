/*
 * Integer codes 0 to 8 that name which of video and audio a request sends, receives or both. They
 * are distinct constants compared as plain ints.
 */
package com.dallalix.webrtc.pc.inter;

/**
 * Media direction types of a request.
 */
public interface RequestType {
    
    public static final int VIDEO_SEND =0;
    public static final int VIDEO_RECV =1;
    public static final int AUDIO_SEND =2;
    public static final int AUDIO_RECV = 3;
    public static final int AUDIO_SENDRECV = 4;
    public static final int VIDEO_SENDRECV = 5;
    public static final int VIDEO_AUDIO_SENDRECV = 6;
    public static final int VIDEO_AUDIO_RECV = 7;
    public static final int VIDEO_AUDIO_SEND = 8;
  

}
