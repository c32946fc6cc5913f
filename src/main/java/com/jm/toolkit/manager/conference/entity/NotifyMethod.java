/*
 * Maps notification method codes, which are held as strings, to constants.
 */
package com.jm.toolkit.manager.conference.entity;

public enum NotifyMethod {
    NOT_NOTIFY("0"),
    BY_MESSAGE("1"),
    BY_EMAIL("2");
    String value = "";

    NotifyMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching needs exact text equality, so null, "01" or " 1" finds no constant and throws
     * EnumConstantNotPresentException.
     */
    public static NotifyMethod fromString(String code) throws EnumConstantNotPresentException {

        for (NotifyMethod method : values()) {
            if (method.value.equals(code)) {
                return method;
            }
        }
        throw new EnumConstantNotPresentException(NotifyMethod.class, String.valueOf(code));
    }

}
