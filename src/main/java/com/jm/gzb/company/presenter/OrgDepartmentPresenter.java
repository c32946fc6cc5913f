/*
 * Loads a tenement's departments and turns the flat list into a tree of MyTreeNode items for the
 * attached IOrgDepartmentView. getDepartments first fetches the tenement through OrgBusiness
 * inside an RxJava Observable subscribed on the io scheduler. It then passes the tenement to
 * getDepartmentsJM, which requests the department list, builds the tree in buildTreeNode and posts
 * the top-level nodes to the view on the UI thread. A failure at either step ends in
 * onDepartmentsFail, and an empty department list ends in onDepartmentsEmpty.
 */
package com.jm.gzb.company.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.company.ui.IOrgDepartmentView;
import com.jm.gzb.company.ui.tree.MyTreeNode;
import com.jm.gzb.company.ui.tree.bean.DepartmentNode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.Tenement;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tellh.com.recyclertreeview_lib.TreeNode;

public class OrgDepartmentPresenter extends GzbBasePresenter<IOrgDepartmentView> {
    private static String TAG = "OrgDepartmentPresenter";
    /**
     * Set at the start of each getDepartments call and read in getDepartmentsJM, only to log how
     * long the tenement lookup took.
     */
    long getDepartmentsStartTime = 0;

    public OrgDepartmentPresenter(IOrgDepartmentView iOrgDepartmentView) {
        super(iOrgDepartmentView);
    }

    @Override
    public void attach(IOrgDepartmentView iOrgDepartmentView) {
        super.attach(iOrgDepartmentView);
    }

    @Override
    public void detach() {
        super.detach();
    }

    public void getDepartments(final String tenementId) {
        getDepartmentsStartTime = System.currentTimeMillis();
        // Only onNext is handled, so the department request starts only when the tenement lookup
        // emits a tenement; a completion with no value does nothing more.
        getTenementInfoRx(tenementId).subscribe(new Consumer<Tenement>() {
            @Override
            public void accept(Tenement tenement) throws Exception {
                getDepartmentsJM(tenement);
            }
        });
    }

    private Observable<Tenement> getTenementInfoRx(final String tenementId) {
        return Observable.create(new ObservableOnSubscribe<Tenement>() {
            @Override
            public void subscribe(ObservableEmitter<Tenement> observableEmitter) throws Exception {
                getTenementInfo(observableEmitter, tenementId);
            }
        }).subscribeOn(Schedulers.io());
    }

    private void getTenementInfo(final ObservableEmitter<Tenement> observableEmitter, String tenementId) {
        OrgBusiness.getInstance().getTenementById(tenementId, new OrgBusiness.GetTenementInterface() {
            @Override
            public void onSuccess(final Tenement result) {
                // Emits the tenement and then completes, which starts getDepartmentsJM through the
                // subscriber in getDepartments.
                if (observableEmitter != null && result != null) {
                    Log.d(TAG, "Tenement id:" + result.getTid());
                    Log.d(TAG, "Tenement name:" + result.getDisplayName());
                    observableEmitter.onNext(result);
                    observableEmitter.onComplete();
                }
                if (result == null && getAttachView() != null) {
                    getAttachView().onDepartmentsFail();
                }
            }

            @Override
            public void onFail(JMResult error) {
                // Completing with no value ends the stream without starting the department
                // request; the failure goes straight to the view.
                if (observableEmitter != null) {
                    observableEmitter.onComplete();
                }
                if (getAttachView() != null) {
                    getAttachView().onDepartmentsFail();
                }
            }
        });
    }

    private void getDepartmentsJM(final Tenement tenement) {
        final long getDepartmentsJMStartTime = System.currentTimeMillis();
        Log.d(TAG, "获取到tenement耗时:" + (getDepartmentsJMStartTime - getDepartmentsStartTime));
        JMToolkit.instance().getOrgManager().getDepartments(tenement.getTid(), new IJMCallback<List<Department>, JMResult>() {
            @Override
            public void onSuccess(final List<Department> result) {
                Log.d(TAG, "getDepartments()");
                Log.d(TAG, "getDepartments() -> result:" + result);
                if (result == null || result.size() == 0) {
                    if (getAttachView() != null) {
                        getAttachView().onDepartmentsEmpty();
                    }
                    return;
                }
                // buildTreeNode fills this with the id of the top-level department it marks as
                // clicked; it stays empty if no department qualifies.
                final StringBuilder developDepartmentIdSb = new StringBuilder();
                final List<TreeNode> nodes = buildTreeNode(tenement, result, developDepartmentIdSb);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        getAttachView().onDepartmentsSuccess(tenement.getTid(), nodes,result,developDepartmentIdSb.toString());
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().onDepartmentsFail();
                }
            }
        });
    }

    /**
     * Builds the tree in two passes: the first makes a node for each department, picks the
     * top-level ones and groups the rest by parent id; the second attaches each group to its
     * parent's node. Only top-level nodes are returned. Example with isShowTopDepart false and
     * departments A (no parent), B (parent A), C (parent B), D (parent X): A becomes the hidden
     * root, B is returned as the clicked top node and the builder holds "B", C is attached under
     * B, and D's group is left out because no department X exists.
     */
    private List<TreeNode> buildTreeNode(Tenement tenement, List<Department> result, StringBuilder developDepartmentIdSb) {
        final long buildTreeNodeStartTime = System.currentTimeMillis();
        final List<TreeNode> nodes = new ArrayList<TreeNode>();
        // Keyed by parent id. As a TreeMap it is walked in sorted key order, while each group
        // keeps the input order.
        final Map<String, List<MyTreeNode<DepartmentNode>>> myTreeNodeListMap = new TreeMap<String, List<MyTreeNode<DepartmentNode>>>();
        final Map<String, MyTreeNode<DepartmentNode>> mAllDepartmentMap = new TreeMap<String, MyTreeNode<DepartmentNode>>();
        // Starts as the tenement id, so when top departments are hidden, departments whose parent
        // id equals the tenement id count as top-level even before any parentless department is
        // seen.
        String rootDepartmentId = tenement.getTid();
        boolean isClick = false;
        MyTreeNode<DepartmentNode> departmentTreeNode;
        DepartmentNode departmentNode;
        //遍历
        for (Department department : result) {
            String key = department.getParentId();
            //替换掉企业名称
            if (TextUtils.isEmpty(department.getParentId()) && TextUtils.isEmpty(department.getName())) {
                department.setName(tenement.getDisplayName());
            }
            departmentNode = new DepartmentNode(department);
            departmentTreeNode = new MyTreeNode(departmentNode);
            // Every department is indexed by id here, including top-level ones and the hidden
            // root, so the second pass can find any parent.
            mAllDepartmentMap.put(department.getDepartmentId(), departmentTreeNode);

            if (tenement.isShowTopDepart()) {
                if (TextUtils.isEmpty(department.getParentId())) {
                    // In both branches only the first top-level department is marked clicked and
                    // has its id recorded.
                    if (!isClick) {
                        developDepartmentIdSb.append(department.getDepartmentId());
                        departmentTreeNode.setClick(true);
                        isClick = true;
                    }
                    departmentTreeNode.setFirstFloor(true);
                    nodes.add(departmentTreeNode);
                    continue;
                }
            } else {
                //parentId为空的部门作为根部门不显示，根部门的直接子部门存入最外层列表
                if (TextUtils.isEmpty(department.getParentId())) {
                    // The root must come before its children: children listed earlier are compared
                    // against the older value, fall into a group keyed by the root id, and the
                    // second pass skips that group.
                    rootDepartmentId = department.getDepartmentId();
                    continue;
                } else if (rootDepartmentId.equals(department.getParentId())) {
                    if (!isClick) {
                        developDepartmentIdSb.append(department.getDepartmentId());
                        departmentTreeNode.setClick(true);
                        isClick = true;
                    }
                    departmentTreeNode.setFirstFloor(true);
                    nodes.add(departmentTreeNode);
                    continue;
                }
            }
            //判断是否存在改父Id
            if (myTreeNodeListMap.containsKey(department.getParentId())) {
                myTreeNodeListMap.get(key).add(departmentTreeNode);
            } else {
                List<MyTreeNode<DepartmentNode>> list = new ArrayList<MyTreeNode<DepartmentNode>>();
                list.add(departmentTreeNode);
                myTreeNodeListMap.put(key, list);
            }

        }
        final long listLoopEndTime = System.currentTimeMillis();
        Log.d(TAG, "list循环耗时:" + (listLoopEndTime - buildTreeNodeStartTime));
        // Second pass attaches each group to its parent node. A group whose parent id names no
        // department in the list is not attached.
        for (Map.Entry<String, List<MyTreeNode<DepartmentNode>>> entry : myTreeNodeListMap.entrySet()) {

            // Skips any group keyed by the hidden root id, so no child is added under a node that
            // is not displayed.
            if (!tenement.isShowTopDepart() && entry.getKey().equals(rootDepartmentId)) {
                continue;
            }

            MyTreeNode<DepartmentNode> parentTreeNode = mAllDepartmentMap.get(entry.getKey());
            if (parentTreeNode == null) {
                continue;
            }
            List<MyTreeNode<DepartmentNode>> depNodeList = entry.getValue();
            for (MyTreeNode<DepartmentNode> myTreeNode : depNodeList) {
                parentTreeNode.addChild(myTreeNode);
            }
        }
        final long mapLoopEndTime = System.currentTimeMillis();
        Log.d(TAG, "map循环耗时:" + (mapLoopEndTime - listLoopEndTime));
        Log.d(TAG, "buildTreeNode总耗时:" + (mapLoopEndTime - buildTreeNodeStartTime));
        return nodes;
    }
}
