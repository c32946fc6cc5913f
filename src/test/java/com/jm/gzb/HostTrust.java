package com.jm.gzb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Collections;

/**
 * The host's one trust store (javax.net.ssl.trustStore): the certificates of the stand-in servers
 * on this machine (TV box, push server), as a device admin installs each server's CA. Each
 * stand-in's own trust store (password "standin") is added to what the host trusts already.
 */
public final class HostTrust {
    private static final char[] PASSWORD = "standin".toCharArray();

    private HostTrust() {
    }

    public static synchronized void add(File standInTrustStore) throws Exception {
        KeyStore host = load(System.getProperty("javax.net.ssl.trustStore"));
        KeyStore added = load(standInTrustStore.getPath());
        for (String alias : Collections.list(added.aliases())) {
            host.setCertificateEntry(alias, added.getCertificate(alias));
        }
        // a new file: the platform reloads a trust store whose file changed
        File file = File.createTempFile("host-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            host.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static KeyStore load(String path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        if (path == null) {
            ks.load(null, PASSWORD);
            return ks;
        }
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }
}
