/*
 * Event payload with one user identifier, bound by fastjson to the JSON key userJID; the getter
 * passes it through StringUtils.getSafeString.
 */
package com.jm.toolkit.manager.friend.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.utils.StringUtils;

public class ApplyFriendEvent {
  @JSONField(name = "userJID")
  private String userJid;

  public String getUserJid() {
    return StringUtils.getSafeString(userJid);
  }

  public void setUserJid(String userJid) {
    this.userJid = userJid;
  }
}
