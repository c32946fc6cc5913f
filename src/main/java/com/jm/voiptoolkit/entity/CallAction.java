package com.jm.voiptoolkit.entity;

public enum CallAction {
    TYPE_CALL_MISS, TYPE_CALL_ANSWER, TYPE_REJECT_BY_CALLEE, TYPE_ANSWER_BY_OTHER_DEVICE, TYPE_CALL_CANCEL
}
