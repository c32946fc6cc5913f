/*
 * Event payload naming a user and an operator; fastjson binds them from the JSON keys userJID and
 * operatorJID. Both getters pass the stored value through StringUtils.getSafeString rather than
 * returning it raw.
 */
package com.jm.toolkit.manager.friend.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.utils.StringUtils;

public class DeleteFriendByMyselfEvent {
  @JSONField(name = "userJID")
  private  String userJid;
  @JSONField(name = "operatorJID")
  private  String operatorJid;

  public String getUserJid() {
    return StringUtils.getSafeString(userJid);
  }

  public void setUserJid(String userJid) {
    this.userJid = userJid;
  }

  public String getOperatorJid() {
    return StringUtils.getSafeString(operatorJid);
  }

  public void setOperatorJid(String operatorJid) {
    this.operatorJid = operatorJid;
  }
}
