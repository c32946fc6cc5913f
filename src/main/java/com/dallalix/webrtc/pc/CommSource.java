/*
 * Gathers into one mutable object what a peer connection setup shares: the root EGL context, the
 * Android context, the connection factory, the capturer, local tracks and sources, the texture
 * helper, codec factories, the audio device module, the audio recorder, the data channel flag, and
 * the capture size and rate. Callers fill it through setters and read it back through getters. No
 * method checks, releases or orders anything, so a getter returns null or its default until the
 * matching setter runs. Fields have package access, so classes in this package can reach them
 * directly.
 */
package com.dallalix.webrtc.pc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dallalix.webrtc.AudioSource;
import com.dallalix.webrtc.AudioTrack;
import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.PeerConnectionFactory;
import com.dallalix.webrtc.SurfaceTextureHelper;
import com.dallalix.webrtc.VideoCapturer;
import com.dallalix.webrtc.VideoDecoderFactory;
import com.dallalix.webrtc.VideoEncoderFactory;
import com.dallalix.webrtc.VideoSource;
import com.dallalix.webrtc.VideoTrack;
import com.dallalix.webrtc.audio.AudioDeviceModule;
import com.dallalix.webrtc.manager.AudioFileRecorder;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;

public class CommSource {

    EglBase rootEglBase;
    Context context;

    /**
     * Four fields are annotated nullable: the factory, the audio source, the texture helper and
     * the video source. Check these for null before use. The other object fields have no
     * annotation but also start out null.
     */
    @Nullable
    PeerConnectionFactory factory;

    VideoCapturer videoCapturer = null;
    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;
    @Nullable
    AudioSource audioSource;
    PeerConnectionParameters peerConnectionParameters;
    @Nullable
    SurfaceTextureHelper surfaceTextureHelper;
    @Nullable
    VideoSource videoSource;
    /**
     * Both codec factories stay null until set, because nothing here supplies a default pair.
     */
    VideoEncoderFactory encoderFactory = null;
    VideoDecoderFactory decoderFactory = null;
    AudioFileRecorder saveRecordedAudioToFile;
    boolean dataChannelEnabled;
    AudioDeviceModule adm = null;
    /**
     * Starts at -1, and setQpValue stores any int unchanged. A stored -1 therefore looks the same
     * as a value that was never set.
     */
    int qpValue=-1;
    /**
     * The default capture size is 720 wide by 1280 high, so height exceeds width until a setter
     * changes it.
     */
    int videoWidth=720;
    int videoHeight=1280;
    /**
     * Defaults to 30, and setVideoFps accepts any int, including zero or negatives.
     */
    int videoFps=30;

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public void setRootEglBase(EglBase rootEglBase) {
        this.rootEglBase = rootEglBase;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Nullable
    public PeerConnectionFactory getFactory() {
        return factory;
    }

    /**
     * Passing null clears the stored factory. The previous factory is only dropped from this
     * field, not disposed here.
     */
    public void setFactory(@Nullable PeerConnectionFactory factory) {
        this.factory = factory;
    }

    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public void setVideoCapturer(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
    }

    public VideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }

    public void setLocalVideoTrack(VideoTrack localVideoTrack) {
        this.localVideoTrack = localVideoTrack;
    }

    public AudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }

    public void setLocalAudioTrack(AudioTrack localAudioTrack) {
        this.localAudioTrack = localAudioTrack;
    }

    @Nullable
    public AudioSource getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(@Nullable AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public PeerConnectionParameters getPeerConnectionParameters() {
        return peerConnectionParameters;
    }

    public void setPeerConnectionParameters(PeerConnectionParameters peerConnectionParameters) {
        this.peerConnectionParameters = peerConnectionParameters;
    }

    @Nullable
    public SurfaceTextureHelper getSurfaceTextureHelper() {
        return surfaceTextureHelper;
    }

    public void setSurfaceTextureHelper(@Nullable SurfaceTextureHelper surfaceTextureHelper) {
        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    @Nullable
    public VideoSource getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(@Nullable VideoSource videoSource) {
        this.videoSource = videoSource;
    }


    public VideoEncoderFactory getEncoderFactory() {
        return encoderFactory;
    }

    public void setEncoderFactory(VideoEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    public VideoDecoderFactory getDecoderFactory() {
        return decoderFactory;
    }

    public void setDecoderFactory(VideoDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    public AudioFileRecorder getSaveRecordedAudioToFile() {
        return saveRecordedAudioToFile;
    }

    public void setSaveRecordedAudioToFile(AudioFileRecorder saveRecordedAudioToFile) {
        this.saveRecordedAudioToFile = saveRecordedAudioToFile;
    }

    public boolean isDataChannelEnabled() {
        return dataChannelEnabled;
    }

    public void setDataChannelEnabled(boolean dataChannelEnabled) {
        this.dataChannelEnabled = dataChannelEnabled;
    }

    public AudioDeviceModule getAdm() {
        return adm;
    }

    public void setAdm(AudioDeviceModule adm) {
        this.adm = adm;
    }

    public int getQpValue() {
        return qpValue;
    }

    public void setQpValue(int qpValue) {
        this.qpValue = qpValue;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Width is stored independently of height. Keeping an aspect ratio such as 720x1280 needs both
     * setters called together.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }
}
