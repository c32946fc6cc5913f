/*
 * Callback contract for a department tree: success hands over the tree nodes, the matching
 * departments and the id of a department to expand, while empty and failed loads carry no data.
 */
package com.jm.gzb.usergroup.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.Department;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

/**
 *
 *    功    能：获取部门树列表
 */
public interface IOrgDepartmentView extends IContractView {
    void onDepartmentsSuccess(String tenementId,List<TreeNode> dataSource, List<Department> departments, String shouldExpandDepartId);
    void onDepartmentsEmpty();
    void onDepartmentsFail();
}
