package com.jm.gzb.select.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a CustomSelectableItem; the department tree lists groups ascending by order.
 */
public class CustomSelectableItemGroup implements Serializable {

    private String id;
    private String name;
    public Integer order = 0;
    private List<CustomSelectableItemUser> children;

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

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public List<CustomSelectableItemUser> getChildren() {
        return children;
    }

    public void setChildren(List<CustomSelectableItemUser> children) {
        this.children = children;
    }
}
