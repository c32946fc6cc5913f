package com.jm.toolkit.manager.organization.entity;

import java.util.Map;

public class OrderResult {
    private Map<String,Object> orders;

    public Map<String,Object> getOrders() {
        return orders;
    }

    public void setOrders(Map<String,Object> orders) {
        this.orders = orders;
    }
}
