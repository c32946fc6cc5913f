/*
 * Serializable value pairing an integer share type with its content string, which holds shared
 * text or a file path. Content starts as an empty string, so toString prints "null" only if a
 * setter passed null.
 */
package com.velreren.gzbx.share.model;

import java.io.Serializable;

public class ShareItem implements Serializable {

    private int shareType;
    private String shareContent = "";

    @Override
    public String toString() {
        return "ShareItem{" +
                "shareType=" + shareType +
                ", shareContent='" + shareContent + '\'' +
                '}';
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
