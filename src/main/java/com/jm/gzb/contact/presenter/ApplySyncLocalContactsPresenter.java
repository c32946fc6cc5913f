/*
 * Carries out the user's consent to sync local contacts in one or two asynchronous steps.
 * asyncApplySyncContacts reads the version the toolkit holds for local contacts and compares it
 * with the Android system contact version. When they match it calls agreeSyncContacts at once.
 * Otherwise setLocalContacts first uploads the current phone contacts and only then calls
 * agreeSyncContacts. Each path ends in onAgreeSyncContactsSuccess or onAgreeSyncContactsFail on
 * the view, and every callback checks that the view is still attached, dropping the result if it
 * has detached.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.ISyncLocalView;
import com.jm.gzb.utils.AndroidContactUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.List;

/**
 * 同步本地联系人
 */
public class ApplySyncLocalContactsPresenter extends GzbBasePresenter<ISyncLocalView> {
    public ApplySyncLocalContactsPresenter(ISyncLocalView view) {
        super(view);
    }

    @Override
    public void attach(ISyncLocalView view) {
        super.attach(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    /*同意同步,首先检查本地联系人信息是否有变动，有变动上传服务器再同步*/
    public void asyncApplySyncContacts() {
        JMToolkit.instance().getLocalContactsManager().getLocalVersion(new IJMCallback<String, JMErrorCode>() {
            @Override
            public void onSuccess(String s) {
                // Stops before touching the context, because the system version lookup and
                // setLocalContacts both need it; nothing is reported to the view in this case.
                if (getAttachView() == null || getAttachView().getContext() == null) {
                    return;
                }
                String preVersion = s;
                String systemVersion = AndroidContactUtils.getSystemContactVersion(getAttachView().getContext());

                // A null on either side counts as a change. For example, a stored null or a stored
                // "12" against a system "15" both take the upload path; only equal non-null
                // strings skip it.
                if (preVersion == null || systemVersion == null || !systemVersion.equals(preVersion)) {
                    //本地有变动，主动上传服务器同步
                    setLocalContacts();
                } else {
                    //无变动直接同步
                    JMToolkit.instance().getLocalContactsManager().agreeSyncContacts(new IJMCallback<String, JMResult>() {
                        @Override
                        public void onSuccess(String reslut) {
                            Log.d(TAG, "agreeSyncContacts:onSuccess() reslut:" + reslut);
                            if (getAttachView() != null) {
                                getAttachView().onAgreeSyncContactsSuccess();
                            }
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.d(TAG, "agreeSyncContacts:onError() reslut:" + error);
                            if (getAttachView() != null) {
                                getAttachView().onAgreeSyncContactsFail();
                            }
                        }
                    });
                }

            }

            // Failing to read the stored version is reported as a sync failure, with no upload
            // attempted.
            @Override
            public void onError(JMErrorCode error) {
                if (getAttachView() != null) {
                    getAttachView().onAgreeSyncContactsFail();
                }
            }
        });



    }

    /*设置本地联系人列表*/
    private void setLocalContacts() {
        // Relies on the caller having already checked that the view and its context are attached;
        // the version read here is sent together with the contact list.
        String version = AndroidContactUtils.getSystemContactVersion(getAttachView().getContext());
        List<LocalContact> splitLocalContactList = AndroidContactUtils.getAndroidContact(getAttachView().getContext());
        // Only the list returned by PhoneUtils.filtration is uploaded, not the raw system
        // contacts.
        List<LocalContact> contactList = PhoneUtils.filtration(splitLocalContactList);
        JMToolkit.instance().getLocalContactsManager().setLocalContacts(version, contactList, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "setLocalContacts() onSuccess");
                // Agreement is requested only after the upload succeeds; an upload error goes
                // straight to onAgreeSyncContactsFail and agreeSyncContacts is never called.
                JMToolkit.instance().getLocalContactsManager().agreeSyncContacts(new IJMCallback<String, JMResult>() {
                    @Override
                    public void onSuccess(String reslut) {
                        Log.d(TAG, "agreeSyncContacts:onSuccess() reslut:" + reslut);
                        if (getAttachView() != null) {
                            getAttachView().onAgreeSyncContactsSuccess();
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.d(TAG, "agreeSyncContacts:onError() reslut:" + error);

                        if (getAttachView() != null) {
                            getAttachView().onAgreeSyncContactsFail();
                        }
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "setLocalContacts() onError");
                if (getAttachView() != null) {
                    getAttachView().onAgreeSyncContactsFail();
                }
            }
        });
    }


}
