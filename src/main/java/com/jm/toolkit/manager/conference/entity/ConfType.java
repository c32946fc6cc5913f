/*
 * Maps integer conference type codes 0 to 5 to constants; unlike the status enums, there is no
 * fallback constant.
 */
package com.jm.toolkit.manager.conference.entity;

import android.util.Log;

/**
 *
 * 会议类型枚举
 */
public enum ConfType {
  IMMEDIATELY(0), //即时会议
  DISCUSS(1),     //讨论会议
  SPEECH(2),      //演讲会议
  CYCLE(3), //周期会议
  COMMON(4),
  APPOINT(5),;

  int value;

  ConfType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * An unmatched code such as 6 is logged under the tag MediaType and yields null, so
   * Conference.getType can return null.
   */
  public static ConfType fromInt(int i) throws EnumConstantNotPresentException {
    for (ConfType type : values()) {
      if (type.value == i) {
        return type;
      }
    }

    Log.e("MediaType", "EnumConstantNotPresentException, <<ConfType>>, value: " +i);
    return null;
  }
}
