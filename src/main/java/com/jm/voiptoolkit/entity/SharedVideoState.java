package com.jm.voiptoolkit.entity;

public enum SharedVideoState {
    SLIDES_START, SLIDES_STOP
}
