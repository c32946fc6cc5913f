/*
 * Keeps, in static fields shared across the process, the last stored start request parameters and
 * start request id; both stay null until set.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtcsdk.struct.WSVideoAuidoReqParam;

public class SinglePeerCon {
    private static WSVideoAuidoReqParam startVAReqParam = null;
    private static String startreqid = null;

    public static WSVideoAuidoReqParam getStartVAReqParam() {
        return startVAReqParam;
    }

    public static void setStartVAReqParam(WSVideoAuidoReqParam vaReqParam) {
        startVAReqParam = vaReqParam;
    }

    public static String getStartreqid() {
        return startreqid;
    }

    public static void setStartreqid(String requestid) {
        startreqid = requestid;
    }
}
