/*
 * Callbacks for loading a tenement's department tree; success delivers the tree nodes together
 * with the raw department list and the tenement's name and id.
 */
package com.jm.gzb.company.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.Department;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

public interface IOrgDepartmentView extends IContractView {
    void onDepartmentsSuccess(String tenementName, List<TreeNode> nodes, List<Department> departments, String tenementId);

    void onDepartmentsEmpty();

    void onDepartmentsFail();

}
