package com.jm.gzb.ui.browser.model;

import com.jm.toolkit.manager.organization.entity.VCard;

/** A person's card as web apps see it: the vCard plus the org node the person was picked from. */
public class ExtVCard extends VCard {
    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
