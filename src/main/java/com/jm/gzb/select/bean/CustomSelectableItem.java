package com.jm.gzb.select.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A selectable table handed to the picker (its own tab): a named list of groups, each holding
 * users. It travels through Bundles/Intents as fastjson, so it keeps bean accessors.
 */
public class CustomSelectableItem implements Serializable {

    private String id;
    private String name;
    private List<CustomSelectableItemGroup> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CustomSelectableItemGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<CustomSelectableItemGroup> groups) {
        this.groups = groups;
    }
}
