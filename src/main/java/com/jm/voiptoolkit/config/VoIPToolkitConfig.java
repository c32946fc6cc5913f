package com.jm.voiptoolkit.config;

/**
 * Settings handed to JMVoIPToolkit.initialize: the user-agent name given to the SIP engine and
 * whether video calls are on.
 */
public class VoIPToolkitConfig {

    private String mResource = "";
    private boolean mEnableVideo;

    public VoIPToolkitConfig() {
    }

    public VoIPToolkitConfig(String resource, boolean enableVideo) {
        mResource = resource;
        mEnableVideo = enableVideo;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String resource) {
        mResource = resource;
    }

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }
}
