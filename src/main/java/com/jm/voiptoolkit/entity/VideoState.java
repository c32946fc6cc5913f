package com.jm.voiptoolkit.entity;

public enum VideoState {
    VIDEO_START, VIDEO_STOP
}
