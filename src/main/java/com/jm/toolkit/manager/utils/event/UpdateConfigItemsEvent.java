package com.jm.toolkit.manager.utils.event;

import com.jm.toolkit.manager.utils.entity.ConfigItem;
import java.util.List;

public class UpdateConfigItemsEvent {
    private List<ConfigItem> items;

    public List<ConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }
}
