/*
 * Maps integer conference progress codes to named states; fromInt scans each constant and falls
 * back to UNKNOWN, so Conference.getState never returns null.
 */
package com.jm.toolkit.manager.conference.entity;

import android.util.Log;

/**
 * 会议进行状态
 */
public enum ConfStatus {
  MEET_STARTED(0), //"Conference started"
  MEET_APPOINTED(1),//"Conference has been appointed and not started."
  MEET_FINISH_ING(2),//"Conference is finishing."
  UNKNOWN(99);
  private static final String TAG = ConfStatus.class.getSimpleName();

  int value;

  ConfStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Example: fromInt(2) gives MEET_FINISH_ING, while fromInt(7) logs an error and gives UNKNOWN.
   */
  public static ConfStatus fromInt(int i) {
    for (ConfStatus status : values()) {
      if (status.value == i) {
        return status;
      }
    }
    Log.e(TAG, "UNKnown ConfStatus, value: " + i);
    return ConfStatus.UNKNOWN;
  }


};
