package com.jm.sdk.jmconnector;

public final class R {
    private R() {}
}
