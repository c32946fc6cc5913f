/*
 * Asks the toolkit for a user group or for a contact card, and hands each result to the attached
 * view on the UI thread. Both calls are asynchronous, and a result is dropped if no view is
 * attached by the time it arrives.
 */
package com.jm.gzb.usergroup.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.usergroup.ui.IDetailUserGroupView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

public class DetailUserGroupPresenter extends GzbBasePresenter<IDetailUserGroupView> {
    public DetailUserGroupPresenter(IDetailUserGroupView iDetailUserGroupView) {
        super(iDetailUserGroupView);
    }

    /**
     * 获取群成员列表
     *
     * @param groupid
     */
    public void getUserGroupMembersByGroupId(String groupid) {
        // The view receives the whole UserGroup on success, and on failure it gets a call with no
        // detail, since the JMResult is not passed on.
        JMToolkit.instance().getUserGroupManager().getUserGroupById(groupid, new IJMCallback<UserGroup, JMResult>() {
            @Override
            public void onSuccess(final UserGroup result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may detach while the request is running, so it is checked
                        // inside the UI-thread runnable rather than before posting.
                        if (null != getAttachView()) {
                            getAttachView().onGetUserGroupMemberSuccess(result);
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


    public void getSimpleVCardById(String jid) {
        JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(final SimpleVCard result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same detach check as above, done on the UI thread just before the
                        // card is delivered.
                        if (null == getAttachView()) return;
                        getAttachView().onUpdateSimpleVCard(result);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

}
