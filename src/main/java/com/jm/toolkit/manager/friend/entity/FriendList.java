/*
 * Holds a list of SimpleVCard entries; the getter returns a new empty list when none was set, so
 * items added to that list are not kept.
 */
package com.jm.toolkit.manager.friend.entity;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.ArrayList;
import java.util.List;

public class FriendList {
    List<SimpleVCard> simpleVCards;

    public List<SimpleVCard> getSimpleVCards() {
        if (simpleVCards == null) {
            return new ArrayList<>();
        }
        return simpleVCards;
    }

    public void setSimpleVCards(List<SimpleVCard> simpleVCards) {
        this.simpleVCards = simpleVCards;
    }
}
