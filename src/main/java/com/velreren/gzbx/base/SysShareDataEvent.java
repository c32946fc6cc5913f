package com.velreren.gzbx.base;

import com.velreren.gzbx.share.model.ShareItem;

import java.util.List;

public class SysShareDataEvent extends SysLaunchEvent {
    public List<ShareItem> shareItems;//分享的内容

    public SysShareDataEvent(List<ShareItem> shareItems) {
        // Event type 1, between open-chat (0) and IPC (2).
        type = 1;
        this.shareItems = shareItems;
    }

    public List<ShareItem> getShareItems() {
        return shareItems;
    }

    @Override
    public String toString() {
        return "SysShareDataEvent{" +
                "shareItems=" + shareItems +
                '}';
    }
}
