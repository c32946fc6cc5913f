package com.jm.toolkit.manager.privacy.entity;

import java.util.List;

public class AdjustUrl {
    private String srcUrl;
    private String dstUrl;

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getDstUrl() {
        return dstUrl;
    }

    public void setDstUrl(String dstUrl) {
        this.dstUrl = dstUrl;
    }

    public static class AdjustUrls {
        private List<AdjustUrl> adjustUrls;

        public List<AdjustUrl> getAdjustUrls() {
            return adjustUrls;
        }

        public void setAdjustUrls(List<AdjustUrl> adjustUrls) {
            this.adjustUrls = adjustUrls;
        }
    }
}
