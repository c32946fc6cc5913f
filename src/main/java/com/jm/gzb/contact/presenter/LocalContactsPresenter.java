/*
 * Loads the device address book on a background IO thread, gives each contact with several numbers
 * one entry per number, filters the list through PhoneUtils.filtration and posts it to the
 * attached view on the UI thread. After posting, it asks the toolkit's local contacts manager for
 * the stored version. When that version differs from the system contact version, or either one is
 * null, it reads the contacts again and saves them. The presenter registers as a JMToolkit
 * listener on attach and unregisters on detach, so each attach should be paired with a detach.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.ILocalContactView;
import com.jm.gzb.utils.AndroidContactUtils;
import com.jm.gzb.utils.ThreadPoolUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.ArrayList;
import java.util.List;

public class LocalContactsPresenter extends GzbBasePresenter<ILocalContactView> {

    private static final String TAG = "LocalContactsPresenter";

    public LocalContactsPresenter(ILocalContactView iContractView) {
        super(iContractView);
    }

    @Override
    public void attach(ILocalContactView iContractView) {
        super.attach(iContractView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * The view is checked here, before reading, and again on the UI thread, because it can be
     * detached while the contacts are read and split. For example, a contact with numbers [A, B]
     * reaches the view as two entries holding [A] and [B].
     */
    public void getLocalContacts() {
        ThreadPoolUtils.IO.execute(new Runnable() {
            @Override
            public void run() {
                ILocalContactView view = getAttachView();
                if (view == null) {
                    return;
                }
                List<LocalContact> localContactList = AndroidContactUtils.getAndroidContact(view.getContext());
                List<LocalContact> splitLocalContactList = getLocalContactBySplitPhoneNumbers(localContactList);
                final List<LocalContact> contactList = PhoneUtils.filtration(splitLocalContactList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable may run after detach, so the earlier null check on
                        // the IO thread is not enough.
                        if(getAttachView() == null){
                            return;
                        }
                        getAttachView().getLocalContactsSuccess(contactList);
                    }
                });

                //替换通讯录
                setLocalContactsIfVersionChanged();
            }
        });
    }

    /**
     * Equal non-null versions skip the save; a null on either side forces it. An error from
     * getLocalVersion is ignored, so nothing is saved in that case.
     */
    private void setLocalContactsIfVersionChanged() {
        JMToolkit.instance().getLocalContactsManager().getLocalVersion(new IJMCallback<String, JMErrorCode>() {
            @Override
            public void onSuccess(String preVersion) {
                // The view or its context can be gone by the time the manager answers, and the
                // system version can only be read through that context.
                if (getAttachView() == null || getAttachView().getContext() == null) {
                    return;
                }
                String systemVersion = AndroidContactUtils.getSystemContactVersion(getAttachView().getContext());
                if (preVersion != null && systemVersion != null && systemVersion.equals(preVersion)) {
                    return;
                }

                setLocalContacts();
            }

            @Override
            public void onError(JMErrorCode error) {

            }
        });
    }

    /**
     * Re-reads the version and the contacts from the system instead of reusing the list built in
     * getLocalContacts. The stored list is filtered but not split, so each contact keeps all its
     * numbers. A view with a context must be attached, as checked by
     * setLocalContactsIfVersionChanged just before it calls this. The outcome is only logged.
     */
    private void setLocalContacts() {
        String version = AndroidContactUtils.getSystemContactVersion(getAttachView().getContext());
        List<LocalContact> localContactList = AndroidContactUtils.getAndroidContact(getAttachView().getContext());
        final List<LocalContact> contactList = PhoneUtils.filtration(localContactList);
        JMToolkit.instance().getLocalContactsManager().setLocalContacts(version, contactList, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "保存本地联系人成功");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "保存本地联系人失败");
            }
        });
    }

    /**
     * Returns a new list. A contact with two or more numbers is replaced by copies, one per
     * number, each carrying cid, fpy, name, sort and spy. A contact with null numbers or at most
     * one number is kept as the same object. Example: contacts with 1, 3 and 0 numbers give 1 + 3
     * + 1 = 5 entries.
     */
    private List<LocalContact> getLocalContactBySplitPhoneNumbers(List<LocalContact> result) {
        List<LocalContact> showLocalContacts = new ArrayList<>();
        for (LocalContact localContact : result) {
            if (localContact.getNumbers() != null && localContact.getNumbers().size() > 1) {
                for (String number : localContact.getNumbers()) {
                    LocalContact newContact = new LocalContact();
                    newContact.setCid(localContact.getCid());
                    newContact.setFpy(localContact.getFpy());
                    newContact.setName(localContact.getName());
                    newContact.setSort(localContact.getSort());
                    newContact.setSpy(localContact.getSpy());
                    ArrayList<String> numbers = new ArrayList<>();
                    numbers.add(number);
                    newContact.setNumbers(numbers);
                    showLocalContacts.add(newContact);
                }
            } else {
                showLocalContacts.add(localContact);
            }
        }
        return showLocalContacts;
    }
}
