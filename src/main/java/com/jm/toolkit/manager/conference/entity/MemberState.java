package com.jm.toolkit.manager.conference.entity;

//0call fail, 1  idle  2 caling  3 connceted 4 hand ;5 delete;6 ready to call ,7 ring, 31 视频通信 32 notify hold
public enum MemberState {
  STATE_FAIL(0),
  STATE_IDLE(1),
  STATE_CALLING(2),
  STATE_CONNECTED(3),
  STATE_PUTHAND(4),
  STATE_DELETED(5),
  STATE_READY(6),
  @Deprecated
  STATE_RING(7),
  @Deprecated
  STATE_VIDEO(31),
  STATE_HOLDING(32),
  STATE_UNKNOWN(-1);

  int value;

  MemberState(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Never throws or returns null. Unlisted codes become STATE_UNKNOWN. Codes are not contiguous:
   * 31 and 32 follow 7.
   */
  public static MemberState fromInt(int i) throws EnumConstantNotPresentException {
    for (MemberState state : values()) {
      if (state.value == i) {
        return state;
      }
    }
    return STATE_UNKNOWN;
  }
}
