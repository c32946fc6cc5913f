/*
 * Pairs a SimpleVCard with an int index. Both are set only through setters, so they start as null
 * and 0.
 */
package com.jm.gzb.chatting.ui.model;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

public class IntercomMemberWrapper {
    private SimpleVCard simpleVCard;
    private int index;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SimpleVCard getSimpleVCard() {
        return simpleVCard;
    }

    public void setSimpleVCard(SimpleVCard simpleVCard) {
        this.simpleVCard = simpleVCard;
    }
}
