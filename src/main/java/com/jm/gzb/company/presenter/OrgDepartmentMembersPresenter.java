/*
 * Presenter for a department's member list: it asks the toolkit's organization manager for members
 * or for single vCards and forwards them to the attached IOrgDepartmentMembersView. It registers
 * with the toolkit on attach and unregisters on detach, so UpdateSimpleVCardEvent updates reach
 * the view only while it is attached. Every view call first checks that a view is still attached,
 * because the asynchronous replies can arrive after the screen has gone.
 */
package com.jm.gzb.company.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.ui.IOrgDepartmentMembersView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgDepartmentMembersPresenter extends GzbBasePresenter<IOrgDepartmentMembersView> {
    private static String TAG = "OrgContactPresenter";

    public OrgDepartmentMembersPresenter(IOrgDepartmentMembersView iOrgDepartmentMembersView) {
        super(iOrgDepartmentMembersView);
    }

    @Override
    public void attach(IOrgDepartmentMembersView iOrgDepartmentMembersView) {
        super.attach(iOrgDepartmentMembersView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getDepartmentMembers(final String tenementId, final String departmentId) {
        System.currentTimeMillis();
        JMToolkit.instance().
                getOrgManager().
                getDepartmentMembers(tenementId, departmentId, new IJMCallback<List<SimpleVCard>, JMResult>() {
                    @Override
                    public void onSuccess(List<SimpleVCard> result) {
                        Log.e(TAG, "获取部门成功");
                        // A null list and an empty list are both reported as empty, not as
                        // success, so onGetDepartmentMembersSuccess always receives at least one
                        // member.
                        if(result == null || result.size() == 0){
                            Log.e(TAG, "获取部门成员Size为0");
                            if (getAttachView() != null) {
                                getAttachView().onGetDepartmentMembersEmpty();
                            }
                        }else{
                            Log.e(TAG, "获取部门成员长度 getDepartmentMembers.size():" + result.size());
                            if (getAttachView() != null) {
                                getAttachView().onGetDepartmentMembersSuccess(tenementId, departmentId, result);
                            }
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        // The view gets no error detail; onGetDepartmentMembersFail takes no
                        // arguments.
                        Log.e(TAG, "获取部门失败");
                        if (getAttachView() != null) {
                            getAttachView().onGetDepartmentMembersFail();
                        }
                    }
                });
    }

    /**
     * Fetches one card. Errors are ignored, so the view hears nothing when the lookup fails.
     */
    public void getSimpleVCardById(String id) {
        JMToolkit.instance().getOrgManager().
                getSimpleVCard(id, new IJMCallback<SimpleVCard, JMResult>() {
                    @Override
                    public void onSuccess(SimpleVCard result) {
                        if (getAttachView() == null) {
                            return;
                        }
                        getAttachView().onUpdateSimpleVCard(result);
                    }

                    @Override
                    public void onError(JMResult error) {

                    }
                });
    }

    /**
     * Runs on the main thread through EventBus. An event without a card is dropped, and any card
     * goes to the same onUpdateSimpleVCard that getSimpleVCardById uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        if (getAttachView() == null || event == null || event.getSimpleVCard() == null){
            return;
        }
        SimpleVCard simpleVCard = event.getSimpleVCard();
        getAttachView().onUpdateSimpleVCard(simpleVCard);
    }
}
