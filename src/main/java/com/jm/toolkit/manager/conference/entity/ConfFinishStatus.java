package com.jm.toolkit.manager.conference.entity;

import android.util.Log;

/**
 * 会议结束状态
 */
public enum ConfFinishStatus {
  /**
   * Codes jump from 8 to 11, so 9 and 10 fall through fromInt to UNKNOWN.
   */
  CONF_CANCEL(0),    //"Conference canceled."
  CONF_DISSOLVE(1),//"Conference dissolved ."
  MEMBERS_ALL_HANGUP(2),//"All of members hang up."
  VOICE_ERROR(3), //"Voice error."
  ONLY_ONE_MEMBER_AND_TIMEOUT(4),//"One member is left in the conference and he or she does not respond when receiving an incoming call.
  CHAIRMAN_NO_RESPONSE(5),//"The chairman does not respond in the conference."
  CHAIRMAN_BUSY(6),//"The chairman is busy."
  CHAIRMAN_OFFLINE(7),//"The chairman is offline."
  MEMBER_REMOVED(8), //"The member is removed."
  LISENSE_LIMITED(11),//"License limit reached."
  UNKNOWN(99);
  private static final String TAG = ConfFinishStatus.class.getSimpleName();

  int value;

  ConfFinishStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Linear scan over all constants. Any unlisted code is logged and mapped to UNKNOWN rather than
   * thrown. 99 matches UNKNOWN directly without a log line.
   */
  public static ConfFinishStatus fromInt(int i) {
    for (ConfFinishStatus status : values()) {
      if (status.value == i) {
        return status;
      }
    }
    Log.e(TAG, "UNKnown ConfFinishStatus, value: " + i);
    return ConfFinishStatus.UNKNOWN;
  }
}
