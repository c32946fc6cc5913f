/*
 * Carries the ids of shadow notices to delete; the list reference is stored and returned as given,
 * so later changes to it show through.
 */
package com.jm.toolkit.manager.notice.event;

import java.util.List;

/**
 * @description: delete shadow notice event
 */
public class DeleteShadowNoticeEvent {
    private List<String> deleteNoticeIds;

    public List<String> getDeleteNoticeIds() {
        return deleteNoticeIds;
    }

    public void setDeleteNoticeIds(List<String> deleteNoticeIds) {
        this.deleteNoticeIds = deleteNoticeIds;
    }
}
