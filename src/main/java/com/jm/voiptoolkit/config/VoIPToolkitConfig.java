package com.jm.voiptoolkit.config;

/**
 * Settings handed to JMVoIPToolkit.initialize: the user-agent name given to the SIP engine and
 * whether video calls are on.
 */
public class VoIPToolkitConfig {

    private final String mResource;
    private final boolean mEnableVideo;

    public VoIPToolkitConfig(String resource, boolean enableVideo) {
        mResource = resource;
        mEnableVideo = enableVideo;
    }

    public String getResource() {
        return mResource;
    }

    public boolean isEnableVideo() {
        return mEnableVideo;
    }
}
