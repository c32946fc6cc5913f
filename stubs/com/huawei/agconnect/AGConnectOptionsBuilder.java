// Stand-in for the Huawei HMS push / AGConnect SDK (vendor library), which can't be had here. There are no HMS services on this device.
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    InputStream inputStream;

    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }
}
