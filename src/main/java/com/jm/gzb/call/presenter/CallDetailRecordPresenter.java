/*
 * Shows the call history for one jid and lets the user call back from any record. loadData
 * branches on the jid type: public accounts fetch the account and the records; users fetch the
 * vCard (which then loads the records), the online status and a status subscription; any other
 * type loads only the records. processData copies each record's number show mode from the vCard,
 * and callRecord uses that mode to mask the number in the confirm dialog. Toolkit callbacks post
 * to the UI thread and update the view only while it is attached. The event handlers keep the
 * vCard, status and record list current between the constructor's registerListener and detach.
 */
package com.jm.gzb.call.presenter;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.call.ui.ICallDetailRecordView;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.calllist.entity.CallDetailRecord;
import com.jm.toolkit.manager.calllist.event.AddCallRecordEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusEvent;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 呼叫详细记录presenter
 **/
public class CallDetailRecordPresenter extends GzbBasePresenter<ICallDetailRecordView> {
    //联系人信息
    private VCard mUserVCard;
    //本地联系人
    private LocalContact mLocalContact;
    //实际ID
    private String jid;
    private String mTitle;
    private List<CallDetailRecord> mCallRecords = new ArrayList<>();
    //呼叫号码
    private String mCallNumber;
    //公众号信息
    private PublicAccount mPublicAccount;
    //订阅列表
    private List<String> subscribeUsers;


    /**
     * Only stores the ids and registers for toolkit events; nothing loads until loadData is
     * called.
     */
    public CallDetailRecordPresenter(ICallDetailRecordView view, String user_jid, String title, String call_number) {
        super(view);
        this.jid = user_jid;
        this.mTitle = title;
        this.mCallNumber = call_number;
        unsubscribeUsers();
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        // Unregisters so the @Subscribe handlers stop touching this presenter after the view is
        // gone.
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * 过滤显示号码
     */
    private void processData() {
        // Callers must check that mUserVCard is non-null first, because every branch reads it.
        // Records with an empty corpId and a non-mobile type keep whatever show mode they already
        // had.
        for (CallDetailRecord detailRecord : mCallRecords) {
            if (TextUtils.equals("mobile", detailRecord.getCallNumType())) {
                // Mobile numbers take the vCard's single mobile show mode, whatever corpId the
                // record holds.
                detailRecord.setNumberShowMode(mUserVCard.getMobileShowMode());
            } else {
                if (TextUtils.isEmpty(detailRecord.getCorpId())) {
                    continue;
                }
                if (mUserVCard.getTenementList() == null) {
                    continue;
                }
                // Each record matches a tenement by tid == corpId, then an extended attribute by
                // id == callNumType. The break only leaves the attribute loop, so any further
                // tenement with the same tid is still scanned and can overwrite the mode.
                for (TenementAttribute ta : mUserVCard.getTenementList()) {
                    if (!TextUtils.equals(ta.getTid(), detailRecord.getCorpId())) {
                        continue;
                    }
                    List<VCardAttribute> attributes = ta.getExtAttrs();
                    if (attributes == null) {
                        continue;
                    }
                    for (VCardAttribute vCardAttribute : attributes) {
                        if (TextUtils.equals(vCardAttribute.getId(), detailRecord.getCallNumType())) {
                            detailRecord.setNumberShowMode(vCardAttribute.getMeta().getShowMode());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void loadCallRecords() {
        JMToolkit.instance().getCallListManager().getCallRecordsByUser(jid, 0, 10000, new IJMCallback<List<CallDetailRecord>, JMResult>() {
            @Override
            public void onSuccess(final List<CallDetailRecord> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result replaces the whole list on the UI thread, so events handled
                        // before this point are discarded.
                        mCallRecords = result;
                        if (mUserVCard != null) {
                            // Show modes must be set before the view renders, or masked numbers
                            // would appear in full.
                            processData();
                        }
                        // Sorts by CallDetailRecord's own natural ordering.
                        Collections.sort(mCallRecords);
                        if (getAttachView() != null) {
                            getAttachView().showCallDetailRecords();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                // On failure the previous list stays and the view is not refreshed.
                Log.e(TAG, "loadCallRecords failed:" + error);
            }
        });
    }

    public void loadData() {
        int idType = JMToolkit.instance().getSystemManager().getJidType(jid);
        // Type IdType.PUBLIC_ACCOUNT takes the public-account path, with the account and the
        // records requested in parallel. Type IdType.USER takes the vCard path. Any other type only
        // loads records.
        if (idType == IdType.PUBLIC_ACCOUNT) {
            getPublicAccount();
            loadCallRecords();
        } else if (idType == IdType.USER) {
            // For type IdType.USER, records load from inside getUserVCard's callbacks, on success
            // or failure. That order lets processData see the vCard when it exists.
            getUserVCard();
            getOnlineStatus();
            // Replaces any earlier status subscription with one for this jid, so
            // UpdateOnlineStatusEvent can arrive.
            subscribeUsers(jid);
        } else {
            loadCallRecords();
        }
    }

    public void checkActionAvailable() {
        // The jid type is read again here rather than cached. A type IdType.PUBLIC_ACCOUNT jid gets
        // the message button only if its public account info resolves to a non-null result.
        final int idType = JMToolkit.instance().getSystemManager().getJidType(jid);
        // The view is captured now, so a later detach is not seen by the callback below.
        final ICallDetailRecordView attachView = getAttachView();
        if (idType == IdType.USER) {
            if (attachView != null) {
                attachView.showSendMessageButton();
            }
        } else if (idType == IdType.PUBLIC_ACCOUNT) {
            JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, new IJMCallback<PublicAccount, JMResult>() {
                @Override
                public void onSuccess(final PublicAccount result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (attachView == null)
                                return;
                            if (result != null) {
                                attachView.showSendMessageButton();
                            }
                        }
                    });
                }

                // On error no button is shown; other jid types never get one here either.
                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }

    /**
     * Returns the cached vCard, or null while the request is in flight. The result arrives only
     * through the callbacks below.
     */
    private VCard getUserVCard() {
        if (mUserVCard != null)
            return mUserVCard;

        JMToolkit.instance().getOrgManager().getVCard(jid, false, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(final VCard vCard) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The vCard is stored, and records are loaded, only if the view is still
                        // attached when the result arrives. Otherwise neither happens.
                        if (getAttachView() != null) {
                            mUserVCard = vCard;
                            getAttachView().updateUserVCard(mUserVCard);
                            loadCallRecords();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "get user vcard error:" + error);
                // Records still load without a vCard, so processData is skipped and the show modes
                // stay unset.
                loadCallRecords();
            }
        });
        return null;
    }

    /**
     * Returns the cached contact and repaints the name. On the first call it returns null, and the
     * name reaches the view later from the callback.
     */
    public LocalContact getLocalContact() {
        if (mLocalContact != null) {
            if (getAttachView() != null) {
                getAttachView().updateUserInfo(mLocalContact.getName(), "");
            }
            return mLocalContact;
        }
        JMToolkit.instance().getLocalContactsManager().getLocalContactByNumber(mCallNumber, new IJMCallback<LocalContact, JMResult>() {
            @Override
            public void onSuccess(final LocalContact result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLocalContact = result;
                        // With no match, a placeholder contact named after the dialled number is
                        // used, so the title always shows something.
                        if (mLocalContact == null) {
                            mLocalContact = new LocalContact();
                            mLocalContact.setName(mCallNumber);
                        }
                        if (getAttachView() != null) {
                            getAttachView().updateUserInfo(mLocalContact.getName(), "");
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error falls back to the same placeholder as a null result.
                        mLocalContact = new LocalContact();
                        mLocalContact.setName(mCallNumber);
                        if (getAttachView() != null) {
                            getAttachView().updateUserInfo(mLocalContact.getName(), "");
                        }
                    }
                });
            }
        });
        return mLocalContact;
    }

    /**
     * Same cache-or-fetch pattern as getLocalContact: it returns null until the request completes.
     * The field is then filled on the callback thread before the UI repaint is posted.
     */
    public PublicAccount getPublicAccount() {
        if (mPublicAccount != null) {
            if (getAttachView() != null) {
                getAttachView().updatePublicAccount(mPublicAccount);
            }
            return mPublicAccount;
        }

        JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, new IJMCallback<PublicAccount, JMResult>() {
            @Override
            public void onSuccess(PublicAccount result) {
                mPublicAccount = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().updatePublicAccount(mPublicAccount);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "getPublicAccount failed:" + error);
            }
        });
        return mPublicAccount;
    }

    /**
     * Dials the account's own call number as a SIP account, whatever number the record holds.
     */
    private void callPublicAccount(CallDetailRecord detailRecord) {
        if (mPublicAccount == null) {
            Log.e(TAG, "not get public account yet!!");
            return;
        }
        ICallDetailRecordView v = getAttachView();
        if (v != null) {
            CallNumber callNumber = new CallNumber();
            callNumber.setUserId(jid);
            callNumber.setUserName(mPublicAccount.getName());
            callNumber.setUserAvatar(mPublicAccount.getIcon());
            callNumber.setCallNumber(mPublicAccount.getCallNum());
            callNumber.setNumberAttrId("sipAccount");
            CallUtils.sipCall(getAttachView().getContext(), callNumber);
        }
    }

    /**
     * 呼叫用户真实号码相关接口
     */
    private void callUser(CallDetailRecord detailRecord) {
        // Calls placed before the vCard arrives are dropped with only a log line.
        if (mUserVCard == null) {
            Log.e(TAG, "not get the vcard yet!!");
            return;
        }
        CallNumber callNumber = new CallNumber();
        callNumber.setUserId(jid);

        if (mUserVCard != null) {
            callNumber.setUserName(mUserVCard.getName());
            callNumber.setUserAvatar(mUserVCard.getAvatarUrl());
        } else
            callNumber.setUserName(mTitle);

        // These record values are the defaults. The branches below may replace them with the
        // vCard's current numbers and show mode.
        callNumber.setCallNumber(detailRecord.getDisplayNumber());
        callNumber.setNumberTid(detailRecord.getCorpId());
        callNumber.setNumberAttrId(detailRecord.getCallNumType());

        //如果corpId为空，那就是用手机号或者SIP号呼叫
        if (TextUtils.isEmpty(detailRecord.getCorpId())) {
            // For an empty corpId, a SIP or mobile record redials the vCard's current number, not
            // the one stored in the record.
            if ("sipAccount".equals(detailRecord.getCallNumType())) {
                callNumber.setCallNumber(mUserVCard.getSipAccount());
                callNumber.setNumberAttrId("sipAccount");
            } else if ("mobile".equals(detailRecord.getCallNumType())) {
                callNumber.setCallNumber(mUserVCard.getMobile());
                callNumber.setNumberAttrId("mobile");
                callNumber.setShowMode(mUserVCard.getMobileShowMode().getName());
            } else {
                // An unknown type still reaches the sipCall at the end, using the record's display
                // number and type.
                Log.e(TAG, "unknown call number type");
            }
        }
        //否则用所属企业呼叫
        else {
            try {
                List<TenementAttribute> tenements = mUserVCard.getTenementList();
                // A null tenement or attribute list throws inside this loop. The catch then logs
                // the error and places no call.
                for (TenementAttribute attribute : tenements) {
                    if (!TextUtils.equals(attribute.getTid(), detailRecord.getCorpId()))
                        continue;
                    List<VCardAttribute> attrs = attribute.getExtAttrs();
                    for (VCardAttribute vCardAttribute : attrs) {
                        if (!TextUtils.equals(vCardAttribute.getId(), detailRecord.getCallNumType()))
                            continue;

                        callNumber.setCallNumber(vCardAttribute.getValue());
                        callNumber.setNumberAttrId(vCardAttribute.getId());
                        callNumber.setShowMode(vCardAttribute.getMeta().getShowMode().getName());
                        // A matching corporate attribute dials its value and show mode, then
                        // returns so the final sipCall is skipped.
                        CallUtils.sipCall(getAttachView().getContext(), callNumber);
                        return;
                    }
                }
                // With no match, execution falls through to the final sipCall using the record's
                // own number and type.
                Log.w(TAG, "not found the number for corpId:" + detailRecord.getCorpId() + ", callNumType:" + detailRecord.getCallNumType());
            } catch (Exception e) {
                Log.e(TAG, "can not call record:", e);
                return;
            }
        }
        CallUtils.sipCall(getAttachView().getContext(), callNumber);
    }

    /**
     * Used for jids that are neither users nor public accounts. The number is always tagged as
     * mobile.
     */
    private void callNumber(String number) {
        CallNumber callNumber = new CallNumber();
        callNumber.setUserName(number);
        callNumber.setCallNumber(number);
        callNumber.setUserId(jid);
        callNumber.setNumberAttrId("mobile");
        // This overwrites the user name set from the number, so the call shows mTitle.
        callNumber.setUserName(mTitle);
        CallUtils.sipCall(getAttachView().getContext(), callNumber);
    }

    public void callRecord(final CallDetailRecord detailRecord) {
        if (getAttachView() != null) {
            String hint = "";
            // For SIP records the hint is a name: the vCard name first, then the account name,
            // else the network_call string.
            if ("sipAccount".equals(detailRecord.getCallNumType())) {
                hint = getAttachView().getContext().getString(R.string.network_call);
                if (mUserVCard != null)
                    hint = mUserVCard.getName();
                else if (mPublicAccount != null)
                    hint = mPublicAccount.getName();
            } else {
                // A MASK record shows one '*' per character, so an 11-character number becomes 11
                // asterisks. An empty display number leaves the hint as "".
                if (detailRecord.getNumberShowMode() == ShowMode.MASK) {
                    if (!TextUtils.isEmpty(detailRecord.getDisplayNumber()) && detailRecord.getDisplayNumber().length() > 0) {
                        StringBuilder numberStr = new StringBuilder();
                        for (int i = 0; i < detailRecord.getDisplayNumber().length(); i++)
                            numberStr.append("*");
                        hint = numberStr.toString();
                    }
                } else {
                    hint = detailRecord.getDisplayNumber();
                }
            }
            // The dialog only confirms the call; the choice of how to dial is made when "yes" is
            // clicked.
            Dialog dialog = GzbDialogUtils.createCommonDialog(getAttachView().getContext(), getAttachView().getContext().getString(R.string.call_details_should_make_call),
                    hint, getAttachView().getContext().getString(R.string.yes), getAttachView().getContext().getString(R.string.no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The type is read again at click time, so the call path matches the
                            // jid type at that moment.
                            int idType = JMToolkit.instance().getSystemManager().getJidType(jid);
                            if (idType == IdType.PUBLIC_ACCOUNT) {
                                callPublicAccount(detailRecord);
                            } else if (idType == IdType.USER) {
                                callUser(detailRecord);
                            } else {
                                callNumber(detailRecord.getDisplayNumber());
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            // The dialog is shown only if the helper returns one; otherwise nothing happens.
            if (dialog != null)
                dialog.show();
        }
    }

    /**
     * Never returns null. It hands back the live list that the handlers mutate, not a copy.
     */
    public List<CallDetailRecord> getCallRecords() {
        if (mCallRecords == null)
            mCallRecords = new ArrayList<>();
        return mCallRecords;
    }

    public void getOnlineStatus() {
        JMToolkit.instance().getStatusManager().getStatus(jid, new IJMCallback<OnlineStatus, JMResult>() {
            @Override
            public void onSuccess(final OnlineStatus result) {
                Log.e(TAG, "getStatus() onSuccess()");
                // A null status is only logged, and errors are ignored, so the view keeps its last
                // status.
                if (result == null) {
                    Log.e(TAG, "getStatus() onSuccess result is null");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().onGetStatusSuccess(result);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    public void subscribeUsers(String jId) {
        // Any previous list is unsubscribed first, so only one jid is subscribed at a time.
        if (subscribeUsers != null && subscribeUsers.size() != 0) {
            unsubscribeUsers();
        }
        subscribeUsers = null;
        subscribeUsers = new ArrayList
                <String>();
        subscribeUsers.add(jId);
        JMToolkit.instance().getStatusManager().subscribeUsers(subscribeUsers, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.e(TAG, "订阅成功");
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "订阅失败");
            }
        });

    }

    /**
     * Does nothing when no list exists. The list is kept after the request, so a second call sends
     * the same unsubscribe again.
     */
    public void unsubscribeUsers() {
        if (subscribeUsers == null || subscribeUsers.size() == 0) {
            return;
        }
        JMToolkit.instance().getStatusManager().unsubscribeUsers(subscribeUsers, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.e(TAG, "退阅成功");
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "退阅成失败");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        if (getAttachView() != null) {
            // Only vCards for this jid are taken. Records are not reloaded and processData does
            // not rerun here, so existing show modes stay as they were.
            if (TextUtils.equals(event.getVCard().getJid(), jid)) {
                mUserVCard = event.getVCard();
                getAttachView().updateUserVCard(mUserVCard);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddCallRecordEvent event) {
        if (event == null || event.getCallDetailRecord() == null)
            return;
        // New records go to the front without sorting. processData then reruns over the whole
        // list.
        mCallRecords.add(0, event.getCallDetailRecord());
        if (mUserVCard != null) {
            processData();
        }
        if (getAttachView() != null) {
            getAttachView().showCallDetailRecords();
        }
    }

    /**
     * 监听状态的改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateOnlineStatusEvent event) {
        if (getAttachView() == null) {
            Log.e(TAG, "UpdateOnlineStatusEvent : getAttachView() is null");
            return;
        }
        if (event == null) {
            Log.e(TAG, "UpdateOnlineStatusEvent : event is null");
            return;
        }
        // Status events for other jids are ignored; only this jid's status reaches the view.
        if (!jid.equals(event.getStatus().getJid())) {
            Log.e(TAG, "UpdateOnlineStatusEvent : !mTagVCardId.equals(event.getStatus().getJid())");
            return;
        }
        getAttachView().onGetStatusSuccess(event.getStatus());
    }
}
