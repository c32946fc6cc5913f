/*
 * Maps integer member role codes to roles; an unmatched code throws rather than falling back.
 */
package com.jm.toolkit.manager.conference.entity;

//0观众 1普通会议参与者 2主持人 3主持人静音权限 4主持人转让
public enum MemberRole {
  ROLE_AUDIENCE(0),
  ROLE_NORMAL(1),
  ROLE_CHAIRMAN(2),
  ROLE_CHAIRMAN_MUTE(3),
  ROLE_CHAIRMAN_TRANSFER(4),
  ROLE_UNKNOW(-1);

  int value;

  MemberRole(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * An unmatched code such as 5 throws EnumConstantNotPresentException; -1 returns ROLE_UNKNOW.
   */
  public static MemberRole fromInt(int i) throws EnumConstantNotPresentException {
    for (MemberRole role : values()) {
      if (role.value == i) {
        return role;
      }
    }
    throw new EnumConstantNotPresentException(MemberRole.class, String.valueOf(i));
  }
}
