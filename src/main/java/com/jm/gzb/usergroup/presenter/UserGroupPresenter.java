/*
 * Serves the user group list. It loads tenements, the groups of one tenement and single groups,
 * and passes each result to the attached view on the UI thread. It registers with the toolkit
 * listener on attach and unregisters on detach. While registered, group add, delete, update and
 * visibility events and an organisation-loaded state each trigger a fresh tenement fetch, and
 * tenement updates are forwarded to the view by id.
 */
package com.jm.gzb.usergroup.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.usergroup.ui.IUserGroupView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.event.LoadOrgStateEvent;
import com.jm.toolkit.manager.organization.event.UpdateTenementEvent;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.toolkit.manager.usergroup.event.AddUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.DeleteUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupVisibilityEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGroupPresenter extends GzbBasePresenter<IUserGroupView> {
    private static String TAG = "OrgContactPresenter";

    public UserGroupPresenter(IUserGroupView iUserGroupView) {
        super(iUserGroupView);
    }

    @Override
    public void attach(IUserGroupView iUserGroupView) {
        super.attach(iUserGroupView);
        // Registering makes the @Subscribe handlers below active; detach must unregister the same
        // instance, or events keep arriving after the view has gone.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * 获取租户列表
     */
    public void getTenements() {
        // Loads through OrgBusiness rather than the toolkit manager, and a failure is dropped
        // without calling the view.
        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(final List<Tenement> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getAttachView()) {
                            getAttachView().onGetTenementsSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFail(JMResult error) {

            }
        });
    }

    /**
     * 获取群成员列表
     *
     * @param tid
     * @param groupid
     */
    public void getUserGroupMembersByGroupId(final String tid, final String groupid) {
        // Only groupid goes into the request. tid and groupid are captured so the view can tell
        // which tenement and group a result belongs to when several requests overlap.
        JMToolkit.instance().getUserGroupManager().getUserGroupById(groupid, new IJMCallback<UserGroup, JMResult>() {
            @Override
            public void onSuccess(final UserGroup result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have detached while the request was running, so it is
                        // checked on the UI thread before delivery.
                        if (null != getAttachView()) {
                            getAttachView().onGetUserGroupMemberSuccess(tid, groupid, result);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getAttachView()) {
                            getAttachView().onGetUserGroupMemberFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取群组
     *
     * @param tid
     */
    public void getUserGroups(final String tid) {
        // tid is passed back with the list so the view can match the groups to the tenement they
        // were asked for.
        JMToolkit.instance().getUserGroupManager().getUserGroupsByTenementId(tid, new IJMCallback<List<UserGroup>, JMResult>() {
            @Override
            public void onSuccess(final List<UserGroup> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getAttachView()) {
                            getAttachView().getUserGroupsSuccess(tid,result);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getAttachView()) {
                            getAttachView().getUserGroupsFail();
                        }
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTenementEvent event) {
        // The subscription's thread mode delivers this on the main thread, and only the tenement
        // id is passed on to the view.
        Log.e(TAG, "onEvent:" + event.getTenementId());
        if (null != event) {
            getAttachView().updateTenementSuccess(event.getTenementId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddUserGroupEvent event) {
        // Any group change reloads the whole tenement list instead of updating one entry; the
        // delete, update and visibility handlers below do the same.
        getTenements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteUserGroupEvent event) {
        getTenements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserGroupEvent event) {
        getTenements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserGroupVisibilityEvent event) {
        getTenements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadOrgStateEvent event) {
        Log.e(TAG, "LoadOrgStateEvent:" + event.getState());
        // 6: organization loaded
        if (event.getState() == 6) {
            Log.e(TAG, "LoadOrgStateEvent:LoadOrgStateEvent.LOADED");
            getTenements();
        } else {
            Log.e(TAG, "LoadOrgStateEvent:LoadOrgStateEvent:未加载完成");
        }
    }
}
