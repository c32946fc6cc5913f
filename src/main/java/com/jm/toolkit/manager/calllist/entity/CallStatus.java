/*
 * Integer codes for a call's outcome, from missed (0) to cancelled (4).
 */
package com.jm.toolkit.manager.calllist.entity;

public class CallStatus {
    public static final int MISSED = 0;//未接
    public static final int ANSWERED = 1;//已接（接听）
    public static final int REJECTED = 2;//已接（不接听）
    public static final int ANSWER_BY_OTHER = 3;//多端接听
    public static final int CANCELED = 4;//主动取消
}
