package com.jm.sdk.jmrtc;

public final class R {
    private R() {}
}
