/*
 * Looks up one stored local contact, by phone number or by id, through the toolkit's local
 * contacts manager and reports the result to the attached view. Both lookups handle results the
 * same way. Success hands the returned contact to getLocalContactSuccess and any error calls
 * getLocalContactsError. Either result is dropped when no view is attached. The presenter
 * registers as a JMToolkit listener on attach and unregisters on detach.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.ILocalNameCardView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

public class LocalNameCardPresenter extends GzbBasePresenter<ILocalNameCardView> {

    private static final String TAG = "LocalContactsPresenter";

    public LocalNameCardPresenter(ILocalNameCardView iLocalNameCardView) {
        super(iLocalNameCardView);
    }

    @Override
    public void attach(ILocalNameCardView iLocalNameCardView) {
        super.attach(iLocalNameCardView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * The number is passed to the manager unchanged, and the JMResult detail of a failure is not
     * forwarded to the view.
     */
    public void getLocalContactByNumber(String number) {
        JMToolkit.instance().getLocalContactsManager().getLocalContactByNumber(number, new IJMCallback<LocalContact, JMResult>() {
            @Override
            public void onSuccess(LocalContact localContact) {
                // The callback can arrive after detach, so the view is fetched again and checked
                // rather than captured.
                if (getAttachView() != null) {
                    getAttachView().getLocalContactSuccess(localContact);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().getLocalContactsError();
                }
            }
        });
    }

    /**
     * Uses the manager's lookup by id, with the same callbacks as getLocalContactByNumber.
     */
    public void getLocalContactById(String id) {
        JMToolkit.instance().getLocalContactsManager().getLocalContactById(id, new IJMCallback<LocalContact, JMResult>() {
            @Override
            public void onSuccess(LocalContact localContact) {
                if (getAttachView() != null) {
                    getAttachView().getLocalContactSuccess(localContact);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().getLocalContactsError();
                }
            }
        });
    }
}
