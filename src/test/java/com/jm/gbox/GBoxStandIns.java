package com.jm.gbox;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.data.LocalConfigs;

import java.io.File;
import java.nio.file.Files;

import gbox.standin.GBoxServer;

/** Starts the box service stand-in once and points the app's server settings at it. */
public final class GBoxStandIns {
    private static int sPort;

    private GBoxStandIns() {
    }

    public static synchronized int start() throws Exception {
        if (sPort == 0) {
            sPort = GBoxServer.instance().start();
            File dir = Files.createTempDirectory("gbox").toFile();
            File trust = GBoxServer.trustStore(dir);
            System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return sPort;
    }

    /** The company server info the app keeps after login, with both addresses on this machine. */
    public static void pointServerAt(Context context, int innerPort, int outerPort) {
        JSONObject corp = new JSONObject();
        corp.put("innerIp", "127.0.0.1");
        corp.put("innerPort", innerPort);
        corp.put("outerIp", "127.0.0.1");
        corp.put("outerPort", outerPort);
        LocalConfigs.saveCorpInfo(context, corp.toJSONString());
    }
}
