/*
 * Supplies contact cards to a department members view from two sources: a one-off fetch by jid,
 * and SimpleVCard update events. It registers with the toolkit listener when a view attaches and
 * unregisters on detach, so update events reach it only in between. Both paths deliver to the view
 * on the main thread.
 */
package com.jm.gzb.usergroup.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.usergroup.ui.IOrgDepartmentMembersView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;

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
        // Registering is what lets the @Subscribe method below receive events; detach must
        // unregister the same instance, or events keep arriving.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * 获取user信息
     *
     * @param jid
     */
    public void getSimpleVCardById(String jid) {
        JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(final SimpleVCard result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have detached while the fetch was running, so it is checked
                        // on the UI thread before delivery.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        // Events that carry no card, or that arrive while no view is attached, are skipped.
        if (null != getAttachView() && null != event && null != event.getSimpleVCard()) {
            SimpleVCard simpleVCard = event.getSimpleVCard();
            getAttachView().onUpdateSimpleVCard(simpleVCard);
        }
    }
}
