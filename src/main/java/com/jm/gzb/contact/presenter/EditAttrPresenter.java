/*
 * Saves edited vCard items for the signed-in user and tells the view whether the save worked.
 * updateVcard sends the whole list to the organization manager under the user's own jid. It then
 * posts the result to the UI thread, where the result is delivered only if a view is still
 * attached.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.IEditAttrView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.VCardItem;

import java.util.List;

public class EditAttrPresenter extends GzbBasePresenter<IEditAttrView> {
    public EditAttrPresenter(IEditAttrView iEditAttrView) {
        super(iEditAttrView);
    }

    @Override
    public void attach(IEditAttrView iEditAttrView) {
        super.attach(iEditAttrView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /*更新vcard*/
    public void updateVcard(final List<VCardItem> mItemList) {
        // A null or empty list is ignored and no callback reaches the view, so the screen gets no
        // result in that case.
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }
        JMToolkit.instance().getOrgManager().updateVCardItems(getMyJid(), mItemList, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            // Only the first item's value is reported. For example, a list whose
                            // first item holds "Sales" yields onUpdateVcardSuccess("Sales").
                            getAttachView().onUpdateVcardSuccess(mItemList.get(0).getValue());
                        }
                    }
                });


            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onUpdateVcardError();
                        }
                    }
                });

            }
        });

    }

    /**
     * Reads the jid from the system manager on each call rather than caching it.
     */
    public String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }
}
