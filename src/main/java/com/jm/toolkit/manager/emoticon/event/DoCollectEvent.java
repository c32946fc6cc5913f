package com.jm.toolkit.manager.emoticon.event;

import java.util.List;

public class DoCollectEvent {
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
