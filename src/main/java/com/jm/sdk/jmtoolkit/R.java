package com.jm.sdk.jmtoolkit;

public final class R {
    private R() {
    }
}
