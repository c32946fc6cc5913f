package com.jm.pushtoolkit.utils;

public class XmppStringUtils {

    /**
     * The local part of a JID such as "user@domain/resource" ("user"); "" when the JID has no
     * local part.
     */
    public static String parseLocalpart(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        if (at <= 0) {
            return "";
        }
        int slash = jid.indexOf('/');
        if (slash >= 0 && slash < at) {
            return "";
        }
        return jid.substring(0, at);
    }
}
