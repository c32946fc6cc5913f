/*
 * Shows an organization as a tree in a RecyclerView. The tree is filled either from a tenant's
 * departments, requested through OrgDepartmentPresenter, or from the groups of a
 * CustomSelectableItem passed in as JSON arguments. Presenter results come back through the
 * IOrgDepartmentView methods, which build a DepartmentTreeViewAdapter and attach it on the main
 * thread; the custom path builds its nodes locally after sorting groups by order. Node clicks mark
 * the node clicked and are forwarded to DepartmentListener on the tenant path or to
 * CustomSelectTableDepartmentListener on the custom path. The view is inflated once and cached,
 * and initViews must run before setCustomSelectableItem or onPanelSlide touch mRv.
 */
package com.jm.gzb.company.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.company.presenter.OrgDepartmentPresenter;
import com.jm.gzb.company.ui.IOrgDepartmentView;
import com.jm.gzb.company.ui.adapter.DepartmentTreeViewAdapter;
import com.jm.gzb.company.ui.adapter.MyNodeBinder;
import com.jm.gzb.company.ui.tree.MyTreeNode;
import com.jm.gzb.company.ui.tree.bean.CustomSelectableItemGroupNode;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.CustomSelectableItem;
import com.jm.gzb.select.bean.CustomSelectableItemGroup;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Department;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class DepartmentFragment extends GzbBaseFragment  implements IOrgDepartmentView {

    private static final String TAG = "DepartmentFragment";
    //constraint_layout作为骨架
    private ConstraintLayout mBaseLayout;
    /**
     * Assigned in initViews and null until then; the tenant build path checks for that, the custom
     * path and onPanelSlide do not.
     */
    private RecyclerView mRv;
    /**
     * Read from the skinAble argument in onCreateView, defaulting to true; when false the
     * background is neither registered in setUpSkin nor recolored in onStart, and MyNodeBinder
     * receives the same flag.
     */
    public boolean mSkinAble=true;
    /**
     * Skin name recorded in onActivityCreated and after each recolor; onStart compares it with the
     * current skin to detect a change made while the fragment was stopped.
     */
    private String mSkin;
    private OrgDepartmentPresenter mOrgDepartmentPresenter;
    private DepartmentListener mDepartmentListener;
    private CustomSelectTableDepartmentListener mCustomSelectTableDepartmentListener;

    /**
     * Source of the custom groups; its id is also sent with every group change on the custom path.
     */
    private CustomSelectableItem mCustomSelectableItem;

    /**
     * Replaced on each build; the click listeners call notifyDataSetChanged on whatever adapter
     * this field holds when the click happens.
     */
    private DepartmentTreeViewAdapter mTreeViewAdapter;
    /**
     * Cached across onCreateView calls, so a recreated view returns the same hierarchy, with the
     * adapter already set on mRv.
     */
    private View mView;
    private static final String ARGS_SKIN_ABLE = "skinAble";
    private static final String ARGS_CUSTOM_SELECT_ABLEITEM="customSelectAbleItem";
    /**
     * The presenter is created and attached for every instance, including one built through this
     * no-argument constructor without newInstance.
     */
    public DepartmentFragment(){
        mOrgDepartmentPresenter=new OrgDepartmentPresenter(this);
        mOrgDepartmentPresenter.attach(this);
    }

    /**
     * The item goes into the Bundle as a fastjson string and is parsed back in onCreateView; the
     * listener is kept only in a field, not in the arguments.
     */
    public static DepartmentFragment newInstance(boolean skinAble, CustomSelectableItem customSelectableItem,
                                                 DepartmentListener departmentListener){
        DepartmentFragment fragment=new DepartmentFragment();
        fragment.setDepartmentListener(departmentListener);
        Bundle args=new Bundle();
        String customSelectableItemGroupsJson= JSONObject.toJSONString(customSelectableItem);
        args.putString(ARGS_CUSTOM_SELECT_ABLEITEM,customSelectableItemGroupsJson);
        args.putBoolean(ARGS_SKIN_ABLE,skinAble);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Tenant-only variant: no custom item is stored, so initData binds nothing and data comes from
     * loadTenementData.
     */
    public static DepartmentFragment newInstance(boolean skinAble,
                                                 DepartmentListener departmentListener){
        DepartmentFragment fragment=new DepartmentFragment();
        fragment.setDepartmentListener(departmentListener);
        Bundle args=new Bundle();

        args.putBoolean(ARGS_SKIN_ABLE,skinAble);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");

        // Arguments are read only on the first inflation; later calls return the cached view and
        // ignore any argument change.
        if (mView==null){
            mView=inflater.inflate(R.layout.fragment_departments, container, false);
            if (getArguments()!=null){
                mSkinAble=getArguments().getBoolean(ARGS_SKIN_ABLE,true);
                String customSelecTableItemsJson=getArguments().getString(ARGS_CUSTOM_SELECT_ABLEITEM);
                if (!TextUtils.isEmpty(customSelecTableItemsJson)){
                    mCustomSelectableItem= JSONObject.parseObject(customSelecTableItemsJson, CustomSelectableItem.class);
                }
            }

        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        mSkin= LocalConfigs.getSkin(getContext());

        // mBaseLayout is set in initViews, so this guard runs view setup and data binding once
        // even when onActivityCreated repeats for the cached view.
        if (mBaseLayout==null){
            initViews();
            // initData needs mRv from initViews, hence this order.
            initData();
        }
        // Fires on every onActivityCreated, not only on the first setup.
        if (mDepartmentListener!=null){
            mDepartmentListener.onDepartmentFragmentStart();
        }
    }


    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        Log.e(TAG, "onFirstUserVisible()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
        if (mView!=null){

            // mSkin is already set here because onActivityCreated runs before onStart.
            boolean skinChange=!mSkin.equals(LocalConfigs.getSkin(getContext()));//皮肤发生改变
            // The non-short-circuit & on two booleans gives the same result as &&. For example, if
            // skin A was recorded, the current skin is B and mSkinAble is true, the background is
            // recolored and B is recorded, so the next onStart does nothing.
            if (mSkinAble&skinChange){
                mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg)) ;
                mSkin = LocalConfigs.getSkin(getContext());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()");
    }

    public void setDepartmentListener(DepartmentListener departmentListener){
        mDepartmentListener=departmentListener;
    }
    public void setCustomSelectTableDepartmentListener(CustomSelectTableDepartmentListener customSelectTableDepartmentListener){
        mCustomSelectTableDepartmentListener=customSelectTableDepartmentListener;
    }
    private void initViews(){
        Log.e(TAG, "initViews");
        mBaseLayout=findViewById(mView,R.id.baseLayout);
        mRv=findViewById(mView,R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Skin registration happens only on this first setup; later skin changes are caught in
        // onStart.
        if (mSkinAble){
            setUpSkin();
        }
    }

    private void initData() {
       if (mCustomSelectableItem!=null){
           setCustomSelectableItem(mCustomSelectableItem);
       }
    }


    private void setUpSkin() {
        // Registers the layout's background attribute against color_main_bg through the base
        // class's dynamicAddView.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * Replaces the item and rebuilds the tree; a null item or a null or empty group list ends in
     * onDepartmentsEmpty instead. Callers must have let initViews run, because the adapter is set
     * on mRv without a null check.
     */
    public void setCustomSelectableItem(CustomSelectableItem customSelectableItem ) {

        mCustomSelectableItem=customSelectableItem;

        if (mCustomSelectableItem!=null&&mCustomSelectableItem.getGroups()!=null&&mCustomSelectableItem.getGroups().size()!=0){
            // Sorts the group list in place by order and marks the first resulting node as
            // selected.
            List<TreeNode> treeNodes=buildCustomSelectableItemGroupTreeNode(mCustomSelectableItem.getId(),mCustomSelectableItem.getGroups());

            if (mCustomSelectableItem.getGroups()!=null&&mCustomSelectableItem.getGroups().size()>0){
                // Element 0 of getGroups() supplies the group id reported as the initial
                // selection.
                onCustomSelectableItemGroupSuccess(treeNodes,mCustomSelectableItem.getGroups(),mCustomSelectableItem.getGroups().get(0).getId());
            }else {
                onCustomSelectableItemGroupFail();
            }
        }else{
            onDepartmentsEmpty();

        }

    }

    /**
     * 切换企业 获取组织架构
     * @param tenementId
     */
    public void changeTenement(String tenementId){
        Log.d(TAG, "changeTenement()");
        loadTenementData(tenementId);
    }

    /**
     * An empty tenant id or a missing presenter makes this a no-op; otherwise it requests
     * departments first and then tells the listener a load has started.
     */
    public void loadTenementData(String tenementId){
        Log.e(TAG, "loadTenementData()");
        Log.e(TAG, "mTenementId:" + tenementId);
        if (!TextUtils.isEmpty(tenementId)&&mOrgDepartmentPresenter!=null) {
            mOrgDepartmentPresenter.getDepartments(tenementId);
            if (mDepartmentListener!=null){
                mDepartmentListener. getDepartStart();
            }
        }
    }

    private void buildCustomSelectableTreeViewAdapter(List<TreeNode> nodes){
        // A single MyNodeBinder renders every node, using the current mSkinAble value.
        mTreeViewAdapter = new DepartmentTreeViewAdapter(nodes, Arrays.asList(new MyNodeBinder(mSkinAble)));
        mTreeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // Non-leaf nodes are cast without a check, so every branch node must be a
                // MyTreeNode; leaves are type-checked first.
                if (!node.isLeaf()) {
                    ((MyTreeNode)node).setClick(true);
                    mTreeViewAdapter.notifyDataSetChanged();
                }else{
                    //设置为选中
                    if(node instanceof MyTreeNode) {
                        ((MyTreeNode) node).setClick(true);

                        mTreeViewAdapter.notifyDataSetChanged();
                    }
                }
                // Reports the clicked group's id, read from the holder's node, together with the
                // custom item id.
                if (holder instanceof MyNodeBinder.ViewHolder&&mCustomSelectTableDepartmentListener!=null
                &&mCustomSelectableItem!=null){
                    mCustomSelectTableDepartmentListener.onCustomSelectableItemGroupChange(mCustomSelectableItem.getId(),((MyNodeBinder.ViewHolder) holder).getDepartmentNode().getId());
                }
                // Always false, so the click is not reported as consumed.
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {

            }
        });
        // The adapter is attached on the main thread, and the empty or content report counts
        // display nodes after expandFristNodeAfterInit, so zero visible nodes yields
        // onDepartmentsEmpty.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mRv.setAdapter(mTreeViewAdapter);
                mTreeViewAdapter.expandFristNodeAfterInit();
                if (mDepartmentListener!=null){
                    if (mTreeViewAdapter.getDisplayNodes().size()==0){
                        mDepartmentListener.onDepartmentsEmpty();
                    }else{
                        mDepartmentListener.onDepartmentsContent();
                    }
                }
            }
        });
    }

    /**
     * Tenant variant: tenementId is captured by the click listener and sent with every department
     * change.
     */
    private void buildTenementTreeViewAdapter(String tenementId,List<TreeNode> nodes) {
        mTreeViewAdapter = new DepartmentTreeViewAdapter(nodes, Arrays.asList(new MyNodeBinder(mSkinAble)));
        mTreeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    ((MyTreeNode) node).setClick(true);
                    mTreeViewAdapter.notifyDataSetChanged();
                } else {
                    //设置为选中
                    if (node instanceof MyTreeNode) {
                        ((MyTreeNode) node).setClick(true);

                        mTreeViewAdapter.notifyDataSetChanged();
                    }
                }
                // Needs only the department listener; unlike the custom path, it does not depend
                // on a stored item.
                if (holder instanceof MyNodeBinder.ViewHolder && mDepartmentListener != null) {
                    mDepartmentListener.onDepartChange(tenementId,((MyNodeBinder.ViewHolder) holder).getDepartmentNode().getId());
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {

            }
        });
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // Before initViews runs, the adapter is built but not shown, and no empty or
                // content report is sent.
                if (mRv!=null) {
                    mRv.setAdapter(mTreeViewAdapter);
                    mTreeViewAdapter.expandFristNodeAfterInit();
                    if (mDepartmentListener != null) {
                        if (mTreeViewAdapter.getDisplayNodes().size() == 0) {
                            mDepartmentListener.onDepartmentsEmpty();
                        } else {
                            mDepartmentListener.onDepartmentsContent();
                        }
                    }
                }
            }
        });

    }

    /**
     * Presenter callback: builds the tree, then gives the listener the raw department list and the
     * presenter-supplied department id as the current selection, in that order.
     */
    @Override
    public void onDepartmentsSuccess(String tenementId,List<TreeNode> nodes, List<Department> result,String developDepartmentId) {

        Log.e(TAG, "获取组织架构成功");
        buildTenementTreeViewAdapter(tenementId,nodes);
        if (mDepartmentListener!=null){
            mDepartmentListener.onDepartmentsSuccess(tenementId,result);
            mDepartmentListener.onDepartChange(tenementId,developDepartmentId);
        }
    }

    @Override
    public void onDepartmentsFail() {
        Log.e(TAG, "获取组织架构失败");
        if (mDepartmentListener!=null){
            mDepartmentListener.onDepartmentsFail();
        }
        // The toast is shown on the calling thread, unlike onCustomSelectableItemGroupFail, which
        // posts it to the main thread.
        GzbToastUtils.show(getContext(),R.string.qx_weberror,Toast.LENGTH_LONG);
    }

    @Override
    public void onDepartmentsEmpty() {
        Log.e(TAG, "获取组织架构为空");
        if (mDepartmentListener!=null){
            mDepartmentListener.onDepartmentsEmpty();
        }
    }

    /**
     * Builds the tree, then reports the group list. The initial group change follows through the
     * delayed runOnMainThreadSafety overload with 500, and only when a custom listener is set.
     */
    public void onCustomSelectableItemGroupSuccess(List<TreeNode> nodes, List<CustomSelectableItemGroup> result
    ,String developDepartmentId) {
        buildCustomSelectableTreeViewAdapter(nodes);
        if (mCustomSelectTableDepartmentListener!=null){
            mCustomSelectTableDepartmentListener.onCustomSelectableItemGroupSuccess(result);
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    // mCustomSelectableItem is read when the delayed task runs, not when it is
                    // posted.
                    mCustomSelectTableDepartmentListener.onCustomSelectableItemGroupChange(mCustomSelectableItem.getId(),developDepartmentId);
                }
            },500);
        }
    }

    public void onCustomSelectableItemGroupFail() {
        if (mCustomSelectTableDepartmentListener!=null){
            mCustomSelectTableDepartmentListener.onCustomSelectableItemGroupFail();
        }
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getContext(),R.string.qx_weberror,Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Sets the tree list's layout width to w in pixels; mRv is used directly, so initViews must
     * already have run.
     */
    public void onPanelSlide(int w){
        ViewGroup.LayoutParams layoutParams=mRv.getLayoutParams();
        layoutParams.width=w;
        mRv.setLayoutParams(layoutParams);
    }

    /***
     * 按顺序构建可选项分组的树节点，第一个节点默认选中
     * @param itemId
     * @param result
     * @return
     */
    private List<TreeNode> buildCustomSelectableItemGroupTreeNode(String itemId,List<CustomSelectableItemGroup> result) {
        List<TreeNode> nodes = new ArrayList<>();

        //把数据进行排序

        int i=0;
        // Ascending by order: groups with orders 3, 1 and 2 come out as 1, 2, 3. The order fields
        // are compared with > and equals, so every group needs a non-null order.
        Collections.sort(result, new Comparator<CustomSelectableItemGroup>() {
            @Override
            public int compare(CustomSelectableItemGroup o1, CustomSelectableItemGroup o2) {
                if(o1.order > o2.order){
                    return 1;
                }
                if(o1.order .equals (o2.order) ){
                    return 0;
                }
                return -1;
            }
        });



        // i stays 0 only for the first group, so only the lowest-order node is marked clicked and
        // first floor.
        for (CustomSelectableItemGroup customSelectableItemGroup : result) {
            CustomSelectableItemGroupNode customSelectableItemGroupNode=new CustomSelectableItemGroupNode(itemId,customSelectableItemGroup);
            MyTreeNode<CustomSelectableItemGroupNode> departmentTreeNode = new MyTreeNode<CustomSelectableItemGroupNode>(customSelectableItemGroupNode);
            //进来先选中第一个
            if (i==0){
                departmentTreeNode.setClick(true);
                departmentTreeNode.setFirstFloor(true);
                i++;
            }
            nodes.add(departmentTreeNode);

        }
        return nodes;
    }
    /**
     * Host callbacks for the tenant path: load start, the result, selection changes, and whether
     * the built tree shows any nodes.
     */
    public interface DepartmentListener{
        void onDepartChange(String tenementId,String departmentId);

        void onDepartmentsSuccess(String tenementId,List<Department> departments);
        void onDepartmentFragmentStart();
        void getDepartStart();
        void onDepartmentsFail();
        void onDepartmentsEmpty();

        void onDepartmentsContent();
    }

    /**
     * Host callbacks for the custom-item path; group changes come from node clicks and from the
     * delayed initial report.
     */
    public interface CustomSelectTableDepartmentListener{
        /**改变表id，新的部门组id
         * @param customSelectableItemId
         * @param departmentId*/
        void onCustomSelectableItemGroupChange(String customSelectableItemId,String departmentId);
        void onCustomSelectableItemGroupSuccess(List<CustomSelectableItemGroup> customSelectableItemGroups);
        void onDepartmentFragmentStart();

        void onCustomSelectableItemGroupFail();
    }

    /**
     * Adds only a log entry to the base theme update; the background follows the skin through
     * setUpSkin registration and the check in onStart.
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        Log.e(TAG, "onThemeUpdate");


    }
}
