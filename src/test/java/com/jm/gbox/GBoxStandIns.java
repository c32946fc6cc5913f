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
    private static okhttp3.OkHttpClient sTrusting;

    private GBoxStandIns() {
    }

    public static synchronized int start() throws Exception {
        return start(0);
    }

    /** Starts it at a port (0: a free one), as the host does at the company server's address. */
    public static synchronized int start(int port) throws Exception {
        if (sPort == 0) {
            sPort = GBoxServer.instance().start(port);
            File dir = Files.createTempDirectory("gbox").toFile();
            com.jm.gzb.HostTrust.add(GBoxServer.trustStore(dir));
        }
        // the app's shared HTTP client takes the platform's trust store when it is built; drop
        // one built before the stand-in's certificate was trusted
        java.lang.reflect.Field f = com.jm.gzb.utils.okhttp.OkHttpUtils.class.getDeclaredField("sClient");
        f.setAccessible(true);
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
        if (client != null && client != sTrusting) {
            f.set(null, null);
            sTrusting = com.jm.gzb.utils.okhttp.OkHttpUtils.getOkHttpClient();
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
