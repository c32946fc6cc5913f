/*
 * Result of a batch friend deletion: a flag for whether per-user details were returned, plus one
 * entry per user with its id, a done flag and error text.
 */
package com.jm.toolkit.manager.friend.response;

import java.util.ArrayList;
import java.util.List;

public class DeleteFriendsResponse {
  private String isReturnDetail;
  private List<DeleteUserResult> results;

  /**
   * Only the exact string "true" gives true; null, "TRUE" or any other text gives false.
   */
  public boolean getIsReturnDetail() {
    return "true".equals(isReturnDetail);
  }

  public void setIsReturnDetail(String isReturnDetail) {
    this.isReturnDetail = isReturnDetail;
  }

  /**
   * Gives a new empty list when unset, so callers can loop without a null check.
   */
  public List<DeleteUserResult> getResults() {
    if (results == null) {
      return new ArrayList<>();
    }
    return results;
  }

  public void setResults(List<DeleteUserResult> results) {
    this.results = results;
  }

  public static class DeleteUserResult {
    private String isDone;
    private String jid;
    /**
     * Starts as an empty string, so it reads as "" rather than null until it is set.
     */
    private String error = "";

    public String getJid() {
      return jid;
    }

    public void setJid(String jid) {
      this.jid = jid;
    }

    public boolean getIsDone() {
      return "true".equals(isDone);
    }

    public void setIsDone(String isDone) {
      this.isDone = isDone;
    }

    public String getError() {
      return error;
    }

    public void setError(String error) {
      this.error = error;
    }
  }
}
