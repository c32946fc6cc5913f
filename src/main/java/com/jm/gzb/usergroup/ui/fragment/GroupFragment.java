/*
 * Shows a list of user groups as a tree and reports the selected group to a listener. newInstance
 * serializes the groups to JSON in the arguments and keeps the listener only in a field, and
 * onCreateView parses the groups back. A caller later passes groups to setUserGroup. It sorts them
 * by order and builds tree nodes with the first one marked selected. It then installs the adapter
 * through runOnMainThreadSafety and tells the listener about content, success and the first
 * group's id. The background colour follows the saved skin setting when skinAble is true.
 */
package com.jm.gzb.usergroup.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.usergroup.ui.adapter.DepartmentTreeViewAdapter;
import com.jm.gzb.usergroup.ui.adapter.UserGroupNodeBinder;
import com.jm.gzb.usergroup.ui.tree.UserGroupTreeNode;
import com.jm.gzb.usergroup.ui.tree.bean.UserGroupNode;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class GroupFragment extends GzbBaseFragment {
	private static final String TAG = "DepartmentFragment";
	private static final String ARGS_USERGROUP_ITEM = "userGroupItem";
	private static final String ARGS_SKIN_ABLE = "skinAble";
	private List<UserGroup> mUserGroupList;
	/**
	 * When false, no skin binding is added and onStart does not recolor the background.
	 */
	public boolean mSkinAble = true;
	/**
	 * Set through newInstance or setUserGroupListener and not saved in the arguments Bundle.
	 */
	private UserGroupListener mUserGroupListener;

	public static GroupFragment newInstance(boolean skinAble,List<UserGroup> userGroupList, UserGroupListener userGroupListener) {
		GroupFragment departmentFragment = new GroupFragment();
		departmentFragment.setUserGroupListener(userGroupListener);
		Bundle args = new Bundle();
		String userGroupJson = JSONObject.toJSONString(userGroupList);
		args.putString(ARGS_USERGROUP_ITEM, userGroupJson);
		args.putBoolean(ARGS_SKIN_ABLE, skinAble);
		departmentFragment.setArguments(args);
		return departmentFragment;
	}

	public interface UserGroupListener {
		void onUserGroupSuccess(List<UserGroup> result);

		void onUserGroupFail();

		void onUserGroupGroupEmpty();

		void onUserGroupGroupContent();

		void onUserGroupItemGroupChange(String tid, String currGroupId);

		void onDepartmentFragmentStart();
	}

	private View mView;
	private ConstraintLayout mBaseLayout;
	private RecyclerView mRv;
	private DepartmentTreeViewAdapter mTreeViewAdapter;
	/**
	 * Skin name recorded in onActivityCreated; onStart compares it with the current setting.
	 */
	private String mSkin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		// Inflation and argument parsing happen once; later calls return the same view. Missing or
		// empty JSON leaves mUserGroupList null.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_departments, container, false);
			if (getArguments() != null) {
				mSkinAble = getArguments().getBoolean(ARGS_SKIN_ABLE, true);
				String userGroupJson = getArguments().getString(ARGS_USERGROUP_ITEM);
				if (!TextUtils.isEmpty(userGroupJson)) {
					mUserGroupList = JSONObject.parseArray(userGroupJson, UserGroup.class);
				}
			}
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		mSkin = LocalConfigs.getSkin(getContext());
		// mBaseLayout marks the views as built, so initViews runs once, while the listener is told
		// on every onActivityCreated.
		if (mBaseLayout == null) {
			initViews();
		}
		if (null != mUserGroupListener) {
			mUserGroupListener.onDepartmentFragmentStart();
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
		if (mView != null) {
			// Relies on mSkin having been set in onActivityCreated. When the saved skin has
			// changed since then and skinning is enabled, the background is repainted with
			// color_main_bg. The new skin name is then recorded so the background is not repainted
			// again.
			boolean skinChange = !mSkin.equals(LocalConfigs.getSkin(getContext()));
			if (skinChange && mSkinAble) {
				mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
				mSkin = LocalConfigs.getSkin(getContext());
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()");
	}

	public void setUserGroupListener(UserGroupListener userGroupListener) {
		mUserGroupListener = userGroupListener;
	}

	private void initViews() {
		Log.e(TAG, "initViews");
		mBaseLayout = (ConstraintLayout) findViewById(mView, R.id.baseLayout);
		mRv = (RecyclerView) findViewById(mView, R.id.rv);
		mRv.setLayoutManager(new LinearLayoutManager(getContext()));
		if (mSkinAble) {
			setUpSkin();
		}


	}

	private void setUpSkin() {
		dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
	}


	/**
	 * Needs initViews to have run, since mRv is used directly. The list is made visible even when
	 * empty; an empty or null list stops there without touching the adapter.
	 */
	public void setUserGroup(String tid, List<UserGroup> userGroupList) {
		mUserGroupList = userGroupList;
		mRv.setVisibility(View.VISIBLE);
		if (userGroupList == null || userGroupList.size() == 0) {
			return;
		} else {
			List<TreeNode> treeNodes = buildUserGroupTreeNode(tid, userGroupList);
			if (userGroupList == null || userGroupList.size() <= 0) {
				return;
			} else {
				// Read after buildUserGroupTreeNode sorted the list in place, so this is the id of
				// the lowest-order group, the same one marked selected.
				String groupId = userGroupList.get(0).getGroupId();
				onUserGroupSuccess(tid, treeNodes, userGroupList, groupId);
			}
		}
	}

	public void showEmpty() {
		if (mRv != null) {
			mRv.setVisibility(View.GONE);
		}
	}

	private void buildUserGroupViewAdapter(final String tid, List<TreeNode> nodes) {
		// A single binder type renders every node, with the skin flag passed on.
		mTreeViewAdapter = new DepartmentTreeViewAdapter(
				nodes, Arrays.asList(new UserGroupNodeBinder(getContext(), mSkinAble)));
		mTreeViewAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
			@Override
			public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
				// Any tapped node is marked clicked and the whole list is refreshed. The group id
				// from the tapped row's holder is then sent to the listener, with the tid given
				// when the adapter was built.
				if (!node.isLeaf()) {
					((UserGroupTreeNode) node).setClick(true);
					mTreeViewAdapter.notifyDataSetChanged();
				} else if (node instanceof UserGroupTreeNode) {
					((UserGroupTreeNode) node).setClick(true);
					mTreeViewAdapter.notifyDataSetChanged();
				}
				if (holder instanceof UserGroupNodeBinder.ViewHolder) {
					if (mUserGroupListener != null) {
						mUserGroupListener.onUserGroupItemGroupChange(tid, ((UserGroupNodeBinder.ViewHolder) holder).getDepartmentNode().getId());
					}
				}
				return false;
			}

			@Override
			public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
			}
		});
		runOnMainThreadSafety(new Runnable() {
			@Override
			public void run() {
				// Attaching the adapter and expanding the first node happen in one task. The empty
				// or content report uses the count of displayed nodes after that expansion.
				mRv.setAdapter(mTreeViewAdapter);
				mTreeViewAdapter.expandFristNodeAfterInit();
				if (mUserGroupListener != null) {
					if (mTreeViewAdapter.getDisplayNodes().size() == 0) {
						mUserGroupListener.onUserGroupGroupEmpty();
					} else {
						mUserGroupListener.onUserGroupGroupContent();
					}
				}
			}
		});
	}

	public void onUserGroupSuccess(final String tid, List<TreeNode> nodes, List<UserGroup> result, final String developDepartmentId) {
		// The adapter is built first. The listener then gets the full list at once, and it gets
		// the first group id in a task passed to runOnMainThreadSafety with a delay argument of
		// 500.
		buildUserGroupViewAdapter(tid, nodes);
		if (mUserGroupListener != null) {
			mUserGroupListener.onUserGroupSuccess(result);
			runOnMainThreadSafety(new Runnable() {
				@Override
				public void run() {
					mUserGroupListener.onUserGroupItemGroupChange(tid, developDepartmentId);
				}
			}, 500);
		}
	}

	public void onPanelSlide(float w) {
		ViewGroup.LayoutParams layoutParams = mRv.getLayoutParams();
		// The slide value is cast, dropping the fraction; for example, 240.9 becomes a width of
		// 240.
		layoutParams.width = (int) w;
		mRv.setLayoutParams(layoutParams);
	}

	/**
	 * Sorts the passed list in place and wraps each group in a node tagged with itemId. Only the
	 * first node after sorting is marked clicked and first floor.
	 */
	private List<TreeNode> buildUserGroupTreeNode(String itemId, List<UserGroup> result) {
		List<TreeNode> nodes = new ArrayList<>();
		int i = 0;
		//将群组按照order中的顺序排序。
		Collections.sort(result, new Comparator<UserGroup>() {
			@Override
			public int compare(UserGroup o1, UserGroup o2) {
				// Ascending by order: orders 3, 1, 2 end up as 1, 2, 3, and equal orders compare
				// as 0.
				if (o1.getOrder() > o2.getOrder()) {
					return 1;
				} else if (o1.getOrder() == o2.getOrder()) {
					return 0;
				} else {
					return -1;
				}
			}
		});

		for (UserGroup userGroup : result) {
			UserGroupNode userGroupNode = new UserGroupNode(itemId, userGroup);
			UserGroupTreeNode departmentTreeNode = new UserGroupTreeNode(userGroupNode);
			if (i == 0) {
				departmentTreeNode.setClick(true);
				departmentTreeNode.setFirstFloor(true);
				i++;
			}
			nodes.add(departmentTreeNode);
		}
		return nodes;
	}

	@Override
	public void onThemeUpdate() {
		super.onThemeUpdate();
		Log.e(TAG, "onThemeUpdate");

	}
}
