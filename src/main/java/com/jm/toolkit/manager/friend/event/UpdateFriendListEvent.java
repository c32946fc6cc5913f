/*
 * Event carrying a list of SimpleVCard entries, which can be read through two getters that differ
 * only when the list is unset.
 */
package com.jm.toolkit.manager.friend.event;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表简单信息变化事件
 */
public class UpdateFriendListEvent {
  private List<SimpleVCard> simpleVCards;

  /**
   * Returns the field as stored, which can be null.
   */
  public List<SimpleVCard> getSimpleVCards() {
    return simpleVCards;
  }

  public void setSimpleVCards(List<SimpleVCard> simpleVCards) {
    this.simpleVCards = simpleVCards;
  }

  /**
   * Returns the same list as getSimpleVCards, but gives a new empty list instead of null.
   */
  public List<SimpleVCard> getApplies() {
    if (simpleVCards == null) {
      return new ArrayList<>();
    } else {
      return simpleVCards;
    }
  }
}
