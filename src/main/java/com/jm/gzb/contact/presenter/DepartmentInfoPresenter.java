/*
 * Loads a department's vCard by its jid through the organization manager and passes it to the
 * attached view, or reports an error. The presenter registers with the toolkit on attach and
 * unregisters on detach.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.IDepartmentInfoView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.VCard;

public class DepartmentInfoPresenter extends GzbBasePresenter<IDepartmentInfoView> {
    public DepartmentInfoPresenter(IDepartmentInfoView iDepartmentInfoView) {
        super(iDepartmentInfoView);
    }

    @Override
    public void attach(IDepartmentInfoView iDepartmentInfoView) {
        super.attach(iDepartmentInfoView);
        JMToolkit.instance().registerListener(this);
    }


    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /*获取部门信息*/
    public void getVCard(String jid) {
        // Results are forwarded as delivered, without posting to the UI thread; if the view has
        // detached in the meantime, the result is dropped.
        JMToolkit.instance().getOrgManager().getVCard(jid, true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard vCard) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetVCardSuccess(vCard);

            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetVCardError();
            }
        });
    }
}
