/*
 * Presenter that fetches a tenement's broadcast accounts from the toolkit's organization manager
 * and forwards the list, or a bare error notice, to the attached IOrgPublicAccountView. Like the
 * other organization presenters, it is registered with the toolkit between attach and detach.
 */
package com.jm.gzb.company.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.ui.IOrgPublicAccountView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

public class OrgPublicAccountPresenter extends GzbBasePresenter<IOrgPublicAccountView> {
    private static String TAG = "OrgPublicAccountPresenter";

    public OrgPublicAccountPresenter(IOrgPublicAccountView iOrgPublicAccountView) {
        super(iOrgPublicAccountView);
    }

    @Override
    public void attach(IOrgPublicAccountView iOrgPublicAccountView) {
        super.attach(iOrgPublicAccountView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getBroadcastAccountsWithTenement(String tenementId){
        JMToolkit.instance().
                getOrgManager().
                getBroadcastAccountsWithTenement(tenementId,new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> result) {
                // Both callbacks check for an attached view first, since the reply can arrive
                // after detach; the list is passed on as received, with no null or empty check.
                if (getAttachView() != null) {
                    getAttachView().onGetBroadcastAccountsWithTenementSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().onGetBroadcastAccountsWithTenementError();
                }
            }
        });
    }

}
