package com.jm.toolkit.manager.message.param;

import java.util.List;

public class GetMessagesParam {
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
