package com.dallalix.webrtcsdk.config;

import com.dallalix.webrtcsdk.struct.WSServerConfig;

/**
 * The media-server settings the platform last sent, shared by the SDK.
 */
public class ConfigParam {

    private static WSServerConfig sServerConfig;

    private ConfigParam() {
    }

    /**
     * The stored settings. With none stored yet, create keeps a new empty config as the stored
     * one; otherwise an empty config is returned without storing it, so callers read defaults.
     */
    public static synchronized WSServerConfig getServerConfig(boolean create) {
        if (sServerConfig == null && !create) {
            return new WSServerConfig();
        }
        if (sServerConfig == null) {
            sServerConfig = new WSServerConfig();
        }
        return sServerConfig;
    }

    public static synchronized void setServerConfig(WSServerConfig config) {
        sServerConfig = config;
    }
}
