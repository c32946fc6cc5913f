/*
 * Exposes one string constant, "conference", from a plain class rather than a Java enum.
 */
package com.jm.toolkit.manager.organization.entity;

public class PrivilegeEnum {
    public static final String CONFERENCE = "conference";
}
