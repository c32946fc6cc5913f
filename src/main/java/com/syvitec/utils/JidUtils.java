package com.syvitec.utils;

public class JidUtils {

    /** The part of a JID ("user@domain/resource") before '@'; "" when there is none. */
    public static String parseLocalPart(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        return at <= 0 ? "" : jid.substring(0, at);
    }
}
