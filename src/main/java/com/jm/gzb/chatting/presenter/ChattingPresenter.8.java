package com.jm.gzb.chatting.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import androidx.legacy.content.WakefulBroadcastReceiver;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.param.UpdateMessageStateParam;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.toolkit.manager.webapp.entity.WebAppMessageItem;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息处理Presenter
 */
public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {
    private final List<WebAppExt> longClickMenuItems = new ArrayList<>();

    private Conference mIntercom;   //对讲
    /**
     * getClass() is used here, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    private VCard myVCard;
    private TextWatcher textWatcher;
    private VoiceMsgAutoPlayer mVoiceMsgAutoPlayer;

    //长按菜单项：内置菜单文字 + 扩展应用名称
    private List<String> getMenuItems(Integer[] items) {
        // Built-in entries come first and extension app names follow in longClickMenuItems order.
        // With 3 built-in items and 2 extensions, indexes 3 and 4 map to longClickMenuItems[0] and
        // [1].
        List<String> menuItems = new LinkedList<>();
        Collections.addAll(menuItems, GzbMaterialListDialog.convertStringResIdArrayToStringArray(getAttachView().getAppContext(), items));
        for (WebAppExt webAppExt : longClickMenuItems) {
            menuItems.add(webAppExt.getName());
        }
        return menuItems;
    }

    /**
     * This returns the live backing list, not a copy. Anything the caller adds or removes changes
     * the menu built by getMenuItems.
     */
    public List<WebAppExt> getLongClickMenuItems() {
        return longClickMenuItems;
    }

    private void openWebApp(final Context context, String jid, final String url) {
        JMToolkit.instance().getWebAppManager().getWebAppInfo(jid, new IJMCallback<WebAppInfo, JMResult>() {
            @Override
            public void onSuccess(WebAppInfo webAppInfo) {
                // The show mode of the web app decides whether the URL opens inside the app
                // (INNER) or outside it.
                OpenUrlUtils.openUrl(context, url, webAppInfo.getShowMode() == WebAppInfo.ShowMode.INNER);
            }

            @Override
            public void onError(JMResult JMResult) {
                Log.e(TAG, "getWebAppInfo ERROR:" + JMResult);
            }
        });
    }

    public void handleExtWebAppClick(final WebAppExt webAppExt) {
        final IChattingView attachView = getAttachView();
        if (attachView == null) {
            return;
        }

        // The extension URL depends on both the app jid and the current session. Errors are only
        // logged and nothing is opened.
        JMToolkit.instance().getWebAppManager().getWebAppSessionExtUrl(webAppExt.getJid(), attachView.session(), new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String webUrl) {
                openWebApp(attachView.getAppContext(), webAppExt.getJid(), webUrl);
            }

            @Override
            public void onError(JMResult JMResult) {
                Log.e(TAG, "getWebAppSessionExtUrl ERROR:" + JMResult);
            }
        });
    }

    public void handleMenuWebAppClick(final WebAppExt webAppExt, final BaseMessage... msgs) {
        final IChattingView attachView = getAttachView();
        // Nothing happens without an attached view or with no messages selected.
        if (attachView == null || msgs == null || msgs.length == 0) {
            return;
        }

        // If the URL is handled by a native app, the message-extension URL is never requested.
        if (OpenUrlUtils.showNativeApps(attachView.getAppContext(), webAppExt.getUrl())) {
            return;
        }

        List<WebAppMessageItem> items = new ArrayList<>();
        for (BaseMessage msg : msgs) {
            // Message types not listed below keep an empty content string but are still sent as
            // items.
            String content = "";
            if (msg instanceof TextMessage) {
                content = ((TextMessage) msg).getContent();
            } else if (msg instanceof RichTextMessage) {
                content = ((RichTextMessage) msg).getContent();
            } else if (msg instanceof ImageMessage) {
                content = attachView.getActivity().getString(R.string.message_list_photo);
            } else if (msg instanceof VideoMessage) {
                content = attachView.getActivity().getString(R.string.message_list_video);
            } else if (msg instanceof EmoticonMessage) {
                content = ((EmoticonMessage) msg).getContent();
            } else if (msg instanceof VoiceMessage) {
                content = attachView.getActivity().getString(R.string.message_list_audio);
            } else if (msg instanceof FunctionMessage) {
                content = ((FunctionMessage) msg).getName();
            } else if (msg instanceof FileMessage) {
                content = attachView.getActivity().getString(R.string.message_list_file) + ((FileMessage) msg).getName();
            } else if (msg instanceof NewsMessage) {
                NewsMessage newsMessage = (NewsMessage) msg;
                List<NewsMessage.Article> message2NewsList = newsMessage.getArticles();
                if (message2NewsList == null || message2NewsList.isEmpty()) {
                    // An empty or missing article list returns from the whole method, so no URL is
                    // requested for any of the selected messages, not just this one.
                    return;
                }
                NewsMessage.Article message2News = message2NewsList.get(0);
                content = message2News.getTitle();
            }
            String sender = null;
            // The sender is filled in only when the jid type is 0; for every other type it stays
            // null.
            if (JMToolkit.instance().getSystemManager().getJidType(msg.getSender()) == 0) {
                sender = msg.getSender();
            }
            WebAppMessageItem webAppMessageItem = new WebAppMessageItem();
            webAppMessageItem.setMsgContent(content);
            webAppMessageItem.setMsgId(msg.getId());
            webAppMessageItem.setMsgTimestamp(String.valueOf(msg.getTime()));
            webAppMessageItem.setSender(sender);
            items.add(webAppMessageItem);
        }

        JMToolkit.instance().getWebAppManager().getWebAppMessageExtUrl(webAppExt.getJid(), attachView.session(), items, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String webUrl) {
                openWebApp(attachView.getAppContext(), webAppExt.getJid(), webUrl);
            }

            @Override
            public void onError(JMResult JMResult) {
                Log.e(TAG, "getWebAppMessageExtUrl ERROR:" + JMResult);
            }
        });
    }

    public Conference getIntercom() {
        return this.mIntercom;
    }

    /**
     * Membership is decided by matching this user's jid against the participant list. With no
     * intercom loaded the result is always false.
     */
    public boolean hadJoinIntercom() {
        if (this.mIntercom != null) {
            String myJid = JMToolkit.instance().getSystemManager().getMyJid();
            List<Participator> participators = this.mIntercom.getParticipators();
            for (Participator tmp : participators) {
                if (TextUtils.equals(tmp.getJid(), myJid)) {
                    return true;
                }
            }
        }
        return false;
    }


    public void createIntercom() {
        if (getAttachView() != null) {
            // When a SIP call is active, nothing is created. If the active call is another
            // intercom, the user is asked to leave it; otherwise a toast explains that a
            // conference is running.
            if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {

                if (getAttachView().hadJoinOtherIntercom()) {   //模态提示
                    Dialog dialog = GzbDialogUtils.createCommonDialog(getAttachView().getAppContext()
                            , getAttachView().getContext().getString(R.string.tip)
                            , getAttachView().getAppContext().getString(R.string.replenish_you_in_other_intercom)
                            , getAttachView().getAppContext().getString(R.string.ok)
                            , getAttachView().getAppContext().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The hangup result is captured when the user clicks. The
                                    // retry runs 2000 ms later on the UI thread and calls
                                    // createIntercom again, so if the SIP manager is still busy
                                    // the same dialog appears again.
                                    final boolean isSuc = JMVoIPToolkit.instance().getSipCallManager().hangupCall();
                                    runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSuc) {
                                                createIntercom();
                                            } else {
                                                getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.replenish_exit_failed));
                                            }
                                        }
                                    }, 2000);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //取消操作
                                }
                            });
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    GzbToastUtils.show(getAttachView().getAppContext(), R.string.conf_running_tips, 0);
                }
                return;
            }
        }

        IChattingView attachView = this.getAttachView();
        if (attachView == null) {
            return;
        }
        // The topic stays empty when myVCard is null; otherwise it is the user's name followed by
        // the start-intercom text.
        String createIntercomTopic = "";
        if (myVCard != null) {
            createIntercomTopic = myVCard.getName() + getAttachView().getActivity().getString(R.string.replenish_start_intercom);
        }
        JMToolkit.instance().getConfManager().createIntercomConference(createIntercomTopic, attachView.session(), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference conference) {
                // The new conference replaces mIntercom before joining, and joining starts right
                // away. A create error is silently ignored.
                mIntercom = conference;
                Log.d(TAG, "createIntercom onSuccess-->" + conference.getSerialNumber());
                //重新建立对讲后，需要重新加入对讲
                joinIntercom();
            }

            @Override
            public void onError(JMResult JMResult) {
            }
        });
    }

    public void queryIntercom() {
        IChattingView attachView = getAttachView();
        if (attachView == null) {
            return;
        }
        JMToolkit.instance().getConfManager().queryIntercomConference(attachView.session(), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference conference) {
                Log.d(TAG, "queryIntercom onSuccess-->" + conference.getSerialNumber());
                // An intercom is adopted only if its chat room id equals the bare id of this
                // session. A result for another room leaves mIntercom and the tips unchanged.
                if (TextUtils.equals(conference.getChatRoomId(), JMToolkit.instance().getSystemManager().getBareId(attachView.session()))) {    //核对room_id是否一致
                    mIntercom = conference;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() == null) {
                                return;
                            }
                            // The participant count is shown only when this user is already in the
                            // intercom. Otherwise -1 is passed along with the join prompt.
                            if (hadJoinIntercom()) {
                                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_start_intercom), mIntercom.getParticipators().size());
                            } else {
                                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_click_join), -1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(JMResult JMResult) {
            }
        });
    }

    public void joinIntercom() {
        Log.d(TAG, "joinIntercom");
        if (getAttachView() != null) {
            if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {

                if (getAttachView().hadJoinOtherIntercom()) {   //模态提示
                    Dialog dialog = GzbDialogUtils.createCommonDialog(getAttachView().getAppContext()
                            , getAttachView().getActivity().getString(R.string.tip)
                            , getAttachView().getActivity().getString(R.string.replenish_confirm_join)
                            , getAttachView().getActivity().getString(R.string.ok)
                            , getAttachView().getActivity().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // As in createIntercom, the hangup result is captured at click
                                    // time. joinIntercom is retried 2000 ms later and shows this
                                    // dialog again if the call manager is still busy.
                                    final boolean isSuc = JMVoIPToolkit.instance().getSipCallManager().hangupCall();
                                    runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSuc) {
                                                joinIntercom();
                                            } else {
                                                getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.replenish_exit_failed));
                                            }
                                        }
                                    }, 2000);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //取消操作
                                }
                            });
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    GzbToastUtils.show(getAttachView().getAppContext(), R.string.conf_running_tips, 0);
                }
                return;
            }
        }

        if (mIntercom != null) {
            // The member cap comes from general config and defaults to 64. Joining is refused once
            // the participant count reaches the cap, so 64 of 64 is already full.
            int limitMax = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
            if (mIntercom.getParticipators().size() >= limitMax) {
                //启动对讲失败toast提示
                if (getAttachView() != null) {
                    getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.replenish_maximum_value));
                }
                return;
            }
            // The dialled string is the prefix followed by the conference id; for example, id
            // "1234" dials "*931234". The serial number is attached to the call only if the SIP
            // manager reports a current call right after dialling.
            JMVoIPToolkit.instance().getSipCallManager().makeCall("*93" + mIntercom.getConferenceId());
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null) {
                call.setConfSerialNumber(mIntercom.getSerialNumber());
            }
        }
    }

    public void exitIntercom() {
        // The view is notified only when hangupCall reports success, and nothing happens on
        // failure.
        boolean suc = JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        if (suc) {
            if (getAttachView() != null) {
                getAttachView().exitIntercomSuccess();
            }
        }
    }

    public void requestIntercomSpeakPermission() {
        if (mIntercom != null) {
            String myJid = JMToolkit.instance().getSystemManager().getMyJid();
            String nickName = "";
            if (myVCard != null) {
                nickName = myVCard.getName();
            }
            // If this user is not among the participants, an empty participant id is sent.
            String participatorId = "";
            List<Participator> participators = mIntercom.getParticipators();
            for (Participator tmp : participators) {
                if (TextUtils.equals(tmp.getJid(), myJid)) {
                    participatorId = tmp.getParticipatorID();
                    break;
                }
            }
            // Requesting the floor sends role "1"; giving it up sends "0". On failure the view is
            // told and a "voice occupied" toast is shown.
            JMToolkit.instance().getConfManager().modifyParticipatorRole(mIntercom.getSerialNumber(), participatorId, String.valueOf(1), nickName, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "requestIntercomSpeakPermission");
                    if (getAttachView() != null) {
                        getAttachView().requestIntercomSpeakPermissionSuccess();
                    }
                }

                @Override
                public void onError(JMResult JMResult) {
                    if (getAttachView() != null) {
                        getAttachView().requestIntercomSpeakPermissionFailed();
                        //申请发言权失败，toast提示
                        getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.qx_voiceisoccupied_tryitlater));
                    }
                    Log.d(TAG, "requestIntercomSpeakPermission onError-->" + JMResult);
                }
            });
        }
    }

    public void giveUpIntercomSpeakPermission() {
        if (mIntercom != null) {
            String myJid = JMToolkit.instance().getSystemManager().getMyJid();
            String nickName = "";
            if (myVCard != null) {
                nickName = myVCard.getName();
            }
            String participatorId = "";
            List<Participator> participators = mIntercom.getParticipators();
            for (Participator tmp : participators) {
                if (TextUtils.equals(tmp.getJid(), myJid)) {
                    participatorId = tmp.getParticipatorID();
                    break;
                }
            }
            // A failed give-up is only logged, so the view keeps its current speaking state.
            JMToolkit.instance().getConfManager().modifyParticipatorRole(mIntercom.getSerialNumber(), participatorId, String.valueOf(0), nickName, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "giveUpIntercomSpeakPermission");
                    if (getAttachView() != null) {
                        getAttachView().giveUpIntercomSpeakPermissionSuccess();
                    }
                }

                @Override
                public void onError(JMResult JMResult) {
                    Log.d(TAG, "giveUpIntercomSpeakPermission onError-->" + JMResult);
                }
            });
        }
    }


    public void getShadowNoticesBySession() {
        final IChattingView attachView = getAttachView();
        if (attachView == null) {
            return;
        }
        String session = attachView.session();

        JMToolkit.instance().getNoticeManager().getShadowNoticeBySession(session, new IJMCallback<List<ShadowNotice>, JMResult>() {
            @Override
            public void onSuccess(final List<ShadowNotice> shadowNotices) {
                // The notice list is delivered on the UI thread, and only if a view is still
                // attached at that moment. Failures are ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().getShadowNoticesSuccess(shadowNotices);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult JMResult) {
                //获取悬浮公告失败
            }
        });
    }

    public VoiceMsgAutoPlayer getVoiceMsgAutoPlayer() {
        return mVoiceMsgAutoPlayer;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    @Override
    public void onUrlClick(String url, String msgBody) {
        handleTextLinkClick(msgBody, url);
    }

    public void updateMessageState(UpdateMessageStateParam param, IJMCallback callback) {
        JMToolkit.instance().getMessageManager().updateMessageState(param, callback);
    }

    //网络连接监听广播====================================================================================================
    public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
        /**
         * This starts as true so the broadcast delivered at registration time can be told apart
         * from real changes.
         */
        private boolean mFirstNotify = true;

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            try {
                // unregisterReceiver throws if the receiver was never registered or is already
                // unregistered. That case is only logged, so calling this twice is harmless.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                Log.e(TAG, "can not unregister receiver");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is read and then cleared before the null-intent check, so even a discarded
            // null or action-less intent counts as the first notification.
            boolean firstFlag = mFirstNotify;
            // 一旦receiver被触发就将mFirstNotify设为false
            mFirstNotify = false;
            boolean isWiFi = false;
            boolean isMobile = false;
            if (intent == null || null == intent.getAction()) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // The network type comes from the intent extras and is then used to look up the
                // matching NetworkInfo for the connected/disconnected log and the reconnect check.
                int networkType = intent.getExtras().getInt(
                        ConnectivityManager.EXTRA_NETWORK_TYPE);
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    isWiFi = true;
                }
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    isMobile = true;
                }
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(networkType);
                boolean isConnected = networkInfo.isConnected();

                if (isWiFi) {
                    Log.w(TAG, "WiFi" + (isConnected ? " - CONNECTED"
                            : " - DISCONNECTED"));
                } else if (isMobile) {
                    Log.w(TAG, "Mobile" + (isConnected ? " - CONNECTED"
                            : " - DISCONNECTED"));
                } else {
                    Log.w(TAG, networkInfo.getTypeName()
                            + (isConnected ? " - CONNECTED"
                            : " - DISCONNECTED"));
                }
                // The first connectivity broadcast arrives as soon as the receiver is registered
                // and only reports the current state, so it is logged and dropped. Only a later
                // change to a connected network refreshes the intercom.
                if (firstFlag) {
                    Log.w(TAG, "the first connectivity action, ignore it");
                    return;
                }
                if (isConnected) {
                    queryIntercom();
                }
            } else {
                Log.w(TAG, "Action is not CONNECTIVITY_ACTION so return");
            }
        }
    }
}
