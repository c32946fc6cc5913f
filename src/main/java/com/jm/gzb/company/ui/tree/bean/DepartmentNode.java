package com.jm.gzb.company.ui.tree.bean;

import com.jm.toolkit.manager.organization.entity.Department;

/**
 * A department of the organisation tree.
 */
public class DepartmentNode extends MyNode {

    private final Department mDepartment;

    public DepartmentNode(Department department) {
        mDepartment = department;
    }

    public Department getDepartment() {
        return mDepartment;
    }

    @Override
    public String getId() {
        return mDepartment.getDepartmentId();
    }

    @Override
    public String getName() {
        return mDepartment.getName();
    }
}
