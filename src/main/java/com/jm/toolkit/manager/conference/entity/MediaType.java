/*
 * Maps the integer media codes 0, 1 and 2 to audio, video and multi.
 */
package com.jm.toolkit.manager.conference.entity;

import android.util.Log;

public enum MediaType {
  AUDIO(0),
  VIDEO(1),
  MULTI(2);

  int value;

  MediaType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any other code is logged and returns null; for example, fromInt(3) gives null.
   */
  public static MediaType fromInt(int i) throws EnumConstantNotPresentException {
    for (MediaType type : values()) {
      if (type.value == i) {
        return type;
      }
    }
    Log.e("MediaType", "EnumConstantNotPresentException, <<MediaType>>, value: " +i);
    return null;
  }
}
