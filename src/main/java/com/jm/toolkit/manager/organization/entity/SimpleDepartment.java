/*
 * Groups a departmentId, name, parentId and integer sortNum as private fields of one object.
 */
package com.jm.toolkit.manager.organization.entity;

public class SimpleDepartment {
    private String departmentId;
    private String name;
    private String parentId;
    private int sortNum;
}
