/*
 * Carries one boolean friendship flag, false until setFriend changes it.
 */
package com.jm.toolkit.manager.friend.entity;

public class IsFriendResult   {

  private boolean isFriend = false;

  public boolean isFriend() {
    return isFriend;
  }

  public void setFriend(boolean friend) {
    isFriend = friend;
  }
}
