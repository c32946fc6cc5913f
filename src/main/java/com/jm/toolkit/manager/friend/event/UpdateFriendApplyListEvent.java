/*
 * Event carrying a list of FriendApplyInfo entries. When none was set, getApplies returns a new
 * empty list, so items added to it are not kept.
 */
package com.jm.toolkit.manager.friend.event;

import com.jm.toolkit.manager.friend.entity.FriendApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateFriendApplyListEvent {
  private List<FriendApplyInfo> applies;

  public List<FriendApplyInfo> getApplies() {
    if (applies == null) {
      return new ArrayList<>();
    } else {
      return applies;
    }
  }

  public void setApplies(List<FriendApplyInfo> applies) {
    this.applies = applies;
  }
}
