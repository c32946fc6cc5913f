/*
 * Keeps a snapshot of a conference and the signed-in user's role in it, and sends remote-control
 * commands. queryConference and queryConferenceState both fetch a conference by serial number. On
 * the UI thread they store it, sort its participators and recompute whether the user is the
 * chairman. isChairman and getMyParticipator read that stored state, so they reflect only the
 * latest successful query. syncState pushes a state-sync message to a device and reports the
 * outcome to the attached view on the UI thread, and makeCallWithHeader places a SIP call that
 * carries a Replaces header.
 */
package com.jm.gbox.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jm.gbox.selfAuth.SelfAuthService;
import com.jm.gbox.selfAuth.ServerInterface;
import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.BaseResultBean;
import com.jm.gbox.selfAuth.bean.Message;
import com.jm.gbox.selfAuth.bean.MessageSyncGBoxExtras;
import com.jm.gbox.ui.IRemoteControlView;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.conf.presenter.ParticipatorComparator;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.ConfStatus;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.Collections;
import java.util.List;

/**
 * 远程控制
 */
public class RemoteControlPresenter extends GzbBasePresenter<IRemoteControlView> {

    /**
     * Jid of the signed-in user, read once in the constructor; it is used to find the user among
     * the participators and to decide chairman status.
     */
    private String mMyJid;
    /**
     * Conference from the last successful query; it stays null until a query succeeds and is
     * replaced by each later success.
     */
    private Conference mConference;
    /**
     * Written only by getConfPrivilegeParticipator; it stays false until a query succeeds and
     * keeps its old value when a new participator list has no chairman.
     */
    private boolean mIsChairman = false;

    public RemoteControlPresenter(IRemoteControlView iRemoteControlView) {
         super(iRemoteControlView);
        mMyJid = JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * 查询会议
     * @param serialNumber 会议号
     */
    public void queryConference(String serialNumber) {
        // Errors are only logged, so the view gets no notice and mConference keeps its previous
        // value.
        JMToolkit.instance().getConfManager().queryConference("", serialNumber, new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference result) {
                // The fields are written inside runOnUiThread, so the writes happen on the same
                // thread that the view's reads use.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "query conf success, serial:" + result.getSerialNumber()
                                + ", auto accept:" + JMToolkit.instance().getConfManager().getAutoAcceptConference());
                        mConference = result;
                        // The list held by the conference is sorted in place, so later reads of
                        // mConference see the sorted order; the returned chairman is discarded and
                        // only the update to mIsChairman is used.
                        Collections.sort(result.getParticipators(), new ParticipatorComparator());
                        getConfPrivilegeParticipator(mConference);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "queryConference()  onError:" + error.getMessage());
            }
        });
    }

    /**
     * 获取主持人
     */
    private Participator getConfPrivilegeParticipator(Conference conference) {
        Log.d(TAG, "getConfPrivilegeParticipator()");

        Participator chairman_ = null;
        List<Participator> participators;
        participators = conference.getParticipators();
        // A null or empty list returns null and leaves mIsChairman unchanged.
        if(participators != null && participators.size() > 0) {
            List<Participator> participatorList = conference.getParticipators();
            // Takes the first participator flagged as chairman and stops; e.g. for the list [A,
            // chairman B] where B's jid equals mMyJid, mIsChairman becomes true and B is returned.
            for (Participator participator : participatorList) {
                if (participator.isChairMan()) {
                    chairman_ = participator;

                    if (chairman_.getJid().equals(mMyJid)) {
                        mIsChairman = true;
                    }else {
                        mIsChairman = false;
                    }
                    break;
                }
            }
        }
        return chairman_;
    }

    /** 获取主持人判断*/
    public boolean isChairman() {
        return mIsChairman;
    }

    /**
     * Scans the stored conference for the participator whose jid matches mMyJid; returns null
     * before any successful query or when the user is not listed, and TextUtils.equals lets null
     * jids compare without throwing.
     */
    public Participator getMyParticipator(){
        Participator myParticipator = null;
        if (mConference != null){
            List<Participator> participatorList = mConference.getParticipators();
            for (Participator participator : participatorList){
                if (TextUtils.equals(mMyJid,participator.getJid())){
                    myParticipator = participator;
                    break;
                }
            }
        }
        return myParticipator;
    }

    /**
     * 查询会议状态
     * @param serialNumber 会议号
     */
    public void queryConferenceState(String serialNumber, ConferenceStateCallBack cb) {
        // Same flow as queryConference plus reporting the state to cb; on error cb is never
        // called, so a caller must not wait on it.
        JMToolkit.instance().getConfManager().queryConference("", serialNumber, new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "query conf success, serial:" + result.getSerialNumber()
                                + ", auto accept:" + JMToolkit.instance().getConfManager().getAutoAcceptConference());
                        mConference = result;
                        Collections.sort(result.getParticipators(), new ParticipatorComparator());
                        getConfPrivilegeParticipator(mConference);

                        // Runs after mConference and mIsChairman are updated, so cb can rely on
                        // isChairman() reflecting this result.
                        cb.onConfStatus(mConference.getState());
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "queryConference()  onError:" + error.getMessage());
            }
        });
    }

    /**
     * 将同步状态命令推送给会控设备
     *
     * @param deviceId  会控设备id
     */
    public void syncState(Context context, String deviceId){
        Log.d(TAG,"syncState() -> onPushMessageToGBoxSuccess() -> deviceId:"+deviceId);

        // Builds a syncGboxState message whose extras carry this client's resource name and the
        // user's bare id, then pushes it to deviceId.
        Message message = new Message();
        MessageSyncGBoxExtras messageExtras = new MessageSyncGBoxExtras();
        messageExtras.setResource("UC_Mobile");
        String userId  = JMToolkit.instance().getSystemManager().getBareId(JMToolkit.instance().getSystemManager().getMyJid());
        messageExtras.setUserId(userId);
        message.setType("syncGboxState");
        message.setExtras(messageExtras);
        // Each outcome (success, error with a body, failure without one) goes to its matching view
        // method on the UI thread; getAttachView() is called at delivery time, so whatever view is
        // attached then receives it.
        SelfAuthService.getInstance(context).pushMessageToGBox(deviceId, message, new ServerInterface.PushMessageToGBoxCallBack() {
            @Override
            public void onPushMessageToGBoxSuccess(BaseResultBean baseResultBean) {
                Log.d(TAG,"syncState() -> onPushMessageToGBoxSuccess() -> baseResultBean:"+ baseResultBean.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAttachView().onSyncStateSuccess();
                    }
                });
            }

            @Override
            public void onPushMessageToGBoxError(BaseErrorBean msg) {
                Log.d(TAG,"syncState() -> onPushMessageToGBoxError() -> baseResultBean:"+ msg.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getAttachView().onSyncStateError(msg);
                    }
                });
            }

            @Override
            public void onPushMessageToGBoxFail() {
                Log.d(TAG,"syncState() -> onPushMessageToGBoxError() -> onPushMessageToGBoxFail:");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAttachView().onSyncStateFail();
                    }
                });
            }
        });
    }

    /**
     * 以Replaces头发起呼叫,替换已有通话
     * @param callNumber 发起呼叫的号码(如电话号码)
     * @param callInfo 需要转接的通话信息
     */
    public void makeCallWithHeader(CallNumber callNumber,CallInfo callInfo){
        // The Replaces value is the call id followed by the named to-tag and from-tag parameters.
        // For example, call id "abc", to-tag "t1" and from-tag "f1" give "abc;to-tag=t1;from-tag=f1".
        String value = callInfo.getCallId() + ";to-tag=" + callInfo.getToTag() + ";from-tag=" + callInfo.getFromTag();
        callInfo.getFromTag();
        com.jm.toolkit.Log.e(TAG,"makeCall value:" + value);
        // The header name is the literal Replaces, paired with the value built above.
        JMVoIPToolkit.instance().getSipCallManager().makeCallWithHeader(callNumber,"Replaces",value);
    }

    /**
     * Callback for queryConferenceState; it is invoked on the UI thread with the state of the
     * freshly stored conference.
     */
    public interface ConferenceStateCallBack{
        void onConfStatus(ConfStatus confStatus);
    }

}
