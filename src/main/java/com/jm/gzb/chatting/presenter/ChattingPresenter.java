/*
 * Drives one chat view from the message, conversation, status, conference and web app managers,
 * keeping the loaded messages as MessageWrapper rows in messageWrappers, with wrapperMap and
 * referenceWrapperMap kept in step by addMessageWrapper and the delete handler. attach has to run
 * first: it registers this object with EventBus and both toolkits, starts the network receiver and
 * subscribes to presence. detach undoes these and releases the voice player. Toolkit callbacks are
 * posted to the UI thread before rows change, and every change to the list is followed by
 * processWrapper, processVoiceMessages and processTextMessages, in that order, before the view is
 * notified. Other methods build outgoing messages, run forwarding and multi-select, track the
 * session's intercom conference and open web app extensions.
 */
package com.jm.gzb.chatting.presenter;

import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.emoticon.entity.CollectParam;
import com.jm.toolkit.manager.emoticon.entity.EmoticonCollection;
import com.jm.toolkit.manager.emoticon.entity.EmoticonPackage;
import com.jm.toolkit.manager.emoticon.entity.EmoticonPackageItem;
import com.jm.toolkit.manager.emoticon.entity.GetCollectionsResponse;
import com.jm.toolkit.manager.emoticon.entity.GetPackagesResponse;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import android.content.res.Resources;
import androidx.annotation.UiThread;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.linkify.JePatterns;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusEvent;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.voiptoolkit.JMVoIPToolkit;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.jm.gzb.chatting.utils.GzbSmileUtils;
import com.jm.gzb.utils.time.ApacheDateUtils;
import com.jm.toolkit.manager.message.param.LoadBacklogMessageParam;
import com.jm.toolkit.manager.webapp.entity.WebAppConstants;
import com.jm.toolkit.manager.webapp.entity.WebAppExtList;
import java.util.Collections;
import java.util.Date;
import androidx.annotation.WorkerThread;
import com.syvitec.utils.StringUtils;
import com.renlelia.gzb.logger.LogReportUtils;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.event.ChangeRecvMessageUnreadEvent;
import com.jm.toolkit.manager.message.event.ChangeUnreadNumberEvent;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.OfflineUpdateMessageEvent;
import com.jm.toolkit.manager.message.event.ReceiveMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;
import java.io.File;
import android.view.View;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.DeleteChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.ConferenceEventType;
import com.jm.toolkit.manager.conference.entity.MemberRole;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conference.event.UpdateParticipatorEvent;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.ChangeMessageStateEvent;
import com.jm.toolkit.manager.message.event.SentMessageEvent;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageEvent;
import com.jm.toolkit.manager.notice.event.CreateShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.DeleteShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateShadowNoticeEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import android.graphics.BitmapFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import android.os.Bundle;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.chatting.ui.activity.ChattingSettingActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.EntranceEnum;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.entity.CallNumber;
import java.util.concurrent.CopyOnWriteArrayList;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.legacy.content.WakefulBroadcastReceiver;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.toolkit.manager.message.param.UpdateMessageStateParam;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.webapp.entity.WebAppMessageItem;

/**
 * 消息处理Presenter
 * Presenter for the chat screen. It loads the emoticon panels, keeps @-mentions in the input box
 * in step with the text, and mirrors voice playback state onto message rows.
 * Presenter for one chat screen. Event-bus handlers run on the main thread and ignore events for
 * other sessions or for messages not loaded here. wrapperMap finds a loaded message's wrapper by
 * id; referenceWrapperMap lists, per quoted message id, the wrappers that quote it.
 * Presenter for a chat screen. It sets up action buttons per session type, builds long-click
 * menus, starts calls and settings, and routes link clicks.
 */
public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {
    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     * getClass() is used here, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * The session's intercom conference, or null when none is known. queryIntercom,
     * createIntercom, the call-connected refresh and UpdateConferenceEvent replace it.
     * FinishConferenceEvent and a DISMISS state clear it. joinIntercom and the speak-permission
     * methods do nothing while it is null, and hadJoinIntercom returns false.
     */
    private Conference mIntercom;   //对讲


    /**
     * 要引用的消息
     */
    private BaseMessage referenceMessage;
    /**
     * Title last pushed to the view by the fitWrapper callback in init. It is rebuilt each time
     * init runs, and the chat room events also run init.
     */
    private String mTitle;
    /**
     * Own card, filled asynchronously by init. Until it arrives, createIntercom uses an empty
     * topic and the speak-permission requests send an empty nickname.
     */
    private VCard myVCard;
    /**
     * Set only when fitWrapper resolves the session to a ChatRoom. processWrapper reads its member
     * count to decide read tips. handleActionSetting opens its app URL when the room has both an
     * app URL and an agent id.
     */
    private ChatRoom targetChatRoom;
    /**
     * Peer card for IdType.USER sessions, loaded by init. handleActionCall uses it for the SIP
     * call; while it is still null, handleActionCall fetches it and then calls itself again.
     */
    private VCard targetUserVCard;

    /**
     * 当前聊天页面所有消息
     * Changed only from MAIN-thread event handlers; it is a plain ArrayList, and wrapperMap must
     * stay keyed by message id to match it.
     */
    private final List<MessageWrapper> messageWrappers = new ArrayList<>();//消息集合
    /**
     * Keyed by message id. The voice player looks up the row of the message being played here.
     * Wrappers are keyed by message id. The long-click menu reads them to decide the voice
     * conversion items.
     */
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();//与消息集合保持同步
    /**
     * Keyed by the id of a quoted message. Each entry lists every row that quotes that message, so
     * playback state can also be shown on the quote.
     * Maps a quoted message id to the wrappers that quote it, so a deletion can clear their
     * references.
     * Lets an update to a quoted message refresh every row that quotes it, even when the quoted
     * message itself is not loaded.
     */
    private final Map<String, List<MessageWrapper>> referenceWrapperMap = new ConcurrentHashMap<>();//消息被引用的关联
    /**
     * Incoming messages (direction 0) and @-messages, keyed by id so a repeated event does not
     * raise the count. After a receive, its size is the count passed to notifyRemindView.
     * DeleteMessageEvent removes entries.
     */
    private final Map<String, BaseMessage> newMessagesMap = new ConcurrentHashMap<>();//未读具体消息

    /**
     * 选中的消息
     * Selected wrappers are kept in the order they were selected, for multi-select actions.
     */
    private final List<MessageWrapper> selectedMessageWrappers = new ArrayList<>();//选择的消息
    /**
     * 转发的消息id列表
     */
    private final List<String> forwardMessageIds = new ArrayList<>();
    /**
     * Message-type web app extensions that pass getAvailableApps. In the long-click menu their
     * names follow the built-in labels. loadAppsForLongClickMenu replaces the whole content on the
     * UI thread.
     */
    private final List<WebAppExt> longClickMenuItems = new ArrayList<>();

    /**
     * Counts the rows that addMessageWrapper skipped (system-notify TextMessages of type 1).
     * Paging adds it to messageWrappers.size(), so the server offset also covers rows that were
     * fetched but are not shown. For example, 48 shown rows plus 2 skipped give offset 50 for the
     * next page.
     */
    private int messageOffset = DEF_MESSAGE_OFFSET;
    private final int PAGE_COUNT = 50;
    private final int MESSAGE_TYPE = 0;
    /**
     * Cached session id type. The value -1 means getSessionIdType has not looked it up yet.
     */
    private int jidType = -1;
    /**
     * 是否在聊天界面显示未读数
     */
    private boolean showUnReadNumber = true;
    /**
     * Unread count passed to getFirstUnReadMessage. It is stored here once the first unread
     * message has been fetched, and then sent to the remind view.
     */
    private int unReadCount = 0;
    /**
     * Message fetched by id in getFirstUnReadMessage. It stays null until that lookup succeeds
     * with a non-null result.
     */
    private BaseMessage firstUnReadMessage;
    /**
     * Set on the first empty page in loadMoreMessages, so the history synchronization check runs
     * once per presenter. Nothing here sets it back to false.
     */
    private AtomicBoolean isSynchronizeStared = new AtomicBoolean(false);


    /**
     * Field initializers and the instance initializer block, including the voice player set-up,
     * run before this body, in text order.
     */
    public ChattingPresenter(IChattingView attachView) {
        super(attachView);

        // Online preview needs both the general switch and a user setting whose text equals
        // "true". If either is off, the flag is false and handleMessageLongClick offers save and
        // stickers for images.
        isOnlinePreviewEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("onlinePreview.enable", false);
        isOnlinePreviewEnable &= TextUtils.equals(JMToolkit.instance().getSystemManager().getUserStringConfig("custom.mobile.onlinePreview", ""), String.valueOf(true));

        // With this setting off, processWrapper marks no row as needing read tips.
        showUnReadNumber = JMToolkit.instance().getSystemManager().getGeneralConfig("msg.detail.enabled", true);
    }

    /**
     * 是否可onlinePreview
     */
    private boolean isOnlinePreviewEnable;

    /**
     * Builds the big-emoticon panels in two chained steps on the io scheduler and delivers the
     * group list on the main thread. Step one turns each package that has items into a group. Step
     * two appends the favourites group when collection is enabled. An error in either step ends
     * the chain, and the view gets nothing because onError is empty.
     */
    public void loadEmoticons() {
        IChattingView attachView = getAttachView();
        if (attachView == null) {
            return;
        }

        // The emitter sends one list from inside the manager callback and never completes. flatMap
        // starts step two on that value.
        Observable.create(new ObservableOnSubscribe<List<GzbEmojiconGroupEntity>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GzbEmojiconGroupEntity>> emitter) throws Exception {
                JMToolkit.instance().getEmoticonManager().getPackages("", new IJMCallback<GetPackagesResponse, JMResult>() {
                    @Override
                    public void onSuccess(GetPackagesResponse result) {
                        List<GzbEmojiconGroupEntity> emojiconGroupEntities = new LinkedList<>();
                        // A null or empty response still emits an empty list, so step two runs and
                        // favourites can appear alone. A package without items adds no group.
                        if (result != null && result.getPackages() != null && result.getPackages().size() > 0) {
                            for (EmoticonPackage metaData : result.getPackages()) {
                                if (metaData != null) {
                                    List<EmoticonPackageItem> emojiItemMetaDatas = metaData.getItems();
                                    if (null != emojiItemMetaDatas && !emojiItemMetaDatas.isEmpty()) {
                                        List<GzbEmojicon> emojiconList = new LinkedList<>();

                                        for (EmoticonPackageItem itemMetaData : emojiItemMetaDatas) {

                                            GzbEmojicon emojicon = new GzbEmojicon();
                                            emojicon.setType(GzbEmojicon.Type.BIG_EXPRESSION);
                                            // Item paths are the package path with the item's
                                            // relative source appended. For example, package path
                                            // "p/" and thumbnail "t.png" give "p/t.png".
                                            emojicon.setIconPath(metaData.getPath() + itemMetaData.getThumbnailSrc());
                                            emojicon.setBigIconPath(metaData.getPath() + itemMetaData.getSrc());
                                            emojicon.setIdentityCode(itemMetaData.getId());
                                            emojicon.setEmojiText(itemMetaData.getContent());
                                            // sendEmoticonMessage checks this package id: when it
                                            // is set, the emoticon is sent as an EmoticonMessage
                                            // by ids instead of as an image.
                                            emojicon.setEmoticonPkgId(metaData.getId());
                                            emojiconList.add(emojicon);
                                        }

                                        // The group cover is the package path plus its panel file.
                                        GzbEmojiconGroupEntity emojiconGroupEntity = new GzbEmojiconGroupEntity(metaData.getPath() + metaData.getPanel(),
                                                emojiconList, GzbEmojicon.Type.BIG_EXPRESSION);
                                        emojiconGroupEntities.add(emojiconGroupEntity);
                                    }
                                }
                            }
                        }

                        emitter.onNext(emojiconGroupEntities);
                    }

                    @Override
                    public void onError(JMResult error) {
                        emitter.onError(new Exception(error.getMessage()));
                    }
                });
            }
        }).flatMap(new Function<List<GzbEmojiconGroupEntity>, ObservableSource<List<GzbEmojiconGroupEntity>>>() {
            @Override
            public ObservableSource<List<GzbEmojiconGroupEntity>> apply(final List<GzbEmojiconGroupEntity> gzbEmojiconGroupEntities) throws Exception {
                return Observable.create(new ObservableOnSubscribe<List<GzbEmojiconGroupEntity>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<GzbEmojiconGroupEntity>> emitter) throws Exception {
                        // When collection is off, the package groups pass through unchanged.
                        boolean collectEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("emoticon.collect.enabled", false);
                        if (collectEnable) { // 表情收藏功能开关
                            JMToolkit.instance().getEmoticonManager().getCollections("", new IJMCallback<GetCollectionsResponse, JMResult>() {
                                @Override
                                public void onSuccess(GetCollectionsResponse result) {
                                    List<GzbEmojicon> emojiconList = new LinkedList<>();
                                    for (EmoticonCollection item : result.getCollections()) {
                                        // Collection items carry no package id, so
                                        // sendEmoticonMessage downloads their URL and sends them
                                        // as image messages.
                                        GzbEmojicon emojicon = new GzbEmojicon();
                                        emojicon.setType(GzbEmojicon.Type.BIG_EXPRESSION);
                                        emojicon.setIconPath(item.getUrl());
                                        emojicon.setBigIconPath(item.getUrl());
                                        // identityCode 以id_digest形式拼装
                                        emojicon.setIdentityCode(item.getId() + "_" + item.getDigest());
                                        emojicon.setName(item.getName());
                                        emojicon.setEmojiText(item.getId());
                                        emojiconList.add(emojicon);
                                    }

                                    /**
                                     * 收藏表情末尾的清空收藏表情
                                     */
                                    GzbEmojicon emojicon = new GzbEmojicon();
                                    emojicon.setType(GzbEmojicon.Type.BIG_EXPRESSION);
                                    emojicon.setIcon(R.drawable.gzb_selector_delete_favorites_expression);
                                    emojicon.setBigIcon(R.drawable.gzb_selector_delete_favorites_expression);
                                    emojicon.setIdentityCode(String.valueOf(R.drawable.gzb_selector_delete_favorites_expression));
                                    emojicon.setEmojiText("delete_favorite_emotion");
                                    emojicon.setName(attachView.getAppContext().getString(R.string.stickers_manage));
                                    emojiconList.add(emojicon);

                                    GzbEmojiconGroupEntity emojiconGroupEntity = new GzbEmojiconGroupEntity(R.drawable.gzb_selector_cover_favorites_expression,
                                            emojiconList, GzbEmojicon.Type.BIG_EXPRESSION);
                                    emojiconGroupEntity.setName(attachView.getAppContext().getString(R.string.stickers_my_stickers));
                                    // The favourites group is added after every package group, so
                                    // it is always last in the list.
                                    gzbEmojiconGroupEntities.add(emojiconGroupEntity);

                                    emitter.onNext(gzbEmojiconGroupEntities);
                                }

                                @Override
                                public void onError(JMResult error) {
                                    emitter.onError(new Exception(error.getMessage()));
                                }
                            });
                        } else {
                            emitter.onNext(gzbEmojiconGroupEntities);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GzbEmojiconGroupEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GzbEmojiconGroupEntity> gzbEmojiconGroupEntities) {
                        // The view may have detached while the requests ran.
                        if (getAttachView() != null) {
                            getAttachView().onLoadBigEmoticonSuccess(gzbEmojiconGroupEntities);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds the given image ids to the collections. On success it waits 500 ms, then reloads the
     * panels and shows a toast on the UI thread. On error it toasts the error message only when
     * that message has text. Null or empty ids return without a request.
     */
    public void collectEmoticon(String... imgIds) {
        IChattingView attachView = getAttachView();
        if (attachView == null || imgIds == null || imgIds.length == 0) {
            return;
        }

        CollectParam param = new CollectParam();
        param.setAdd(true);
        param.setImageIds(Arrays.asList(imgIds));
        JMToolkit.instance().getEmoticonManager().collect(param, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadEmoticons();
                        if (getAttachView() != null) {
                            getAttachView().toastTips(getAttachView().getActivity().getString(R.string.stickers_adds));
                        }
                    }
                }, 500);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null && error != null && !TextUtils.isEmpty(error.getMessage())) {
                    getAttachView().errorToastTips(error.getMessage());
                }
            }
        });
    }

    private List<SimpleVCard> atUsers = new ArrayList<>();

    /**
     * A single shared instance, so the UnReadCountEvent handler can cancel a pending post before
     * it schedules a new one.
     */
    private Runnable getUnReadCountRunnable = new Runnable() {
        @Override
        public void run() {
            getUnReadCount();
        }
    };

    /* AT提醒 */
    private CharSequence mSubStrOld;
    /**
     * Text inserted by the current edit. afterTextChanged reads it and then resets it.
     */
    private CharSequence mSubStrNew;
    /**
     * Start index of the current edit. It is -1 until the first edit.
     */
    private int mSubStrStartIdx = -1;
    /**
     * One edit is split over the three callbacks. beforeTextChanged records where the edit starts
     * and what it removes, and onTextChanged records what it inserts. afterTextChanged acts on
     * both and resets them, so the next edit starts clean.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mSubStrStartIdx = start;
            // For example, deleting one character at index 7 gives start 7 and count 1, and
            // mSubStrOld holds that character.
            mSubStrOld = s.subSequence(start, start + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSubStrNew = s.subSequence(start, start + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            CharSequence subStrNew = mSubStrNew;
            // Only an edit that inserts exactly one '@' opens the member picker. Pasting "@Bob"
            // inserts four characters and does not open it.
            if (TextUtils.isEmpty(subStrNew) || subStrNew.length() != 1 || '@' != subStrNew.charAt(0)) {
            } else {
                if (getAttachView() != null) {
                    getAttachView().gotoAtMemberAndSelect();
                }
            }
            mSubStrNew = null;

            // 删除@成员后的空格时，找到前面的@并删除整个@成员
            CharSequence subStrOld = mSubStrOld;
            // The whole-mention delete runs only when the edit removed exactly one U+2005
            // (four-per-em space) character.
            if (TextUtils.isEmpty(subStrOld) || subStrOld.length() != 1 || '\u2005' != subStrOld.charAt(0)) {
            } else {
                if (s == null) {
                } else {
                    int curIdx = -1;
                    // A start of 0 or less means nothing stood before the removed space, so no '@'
                    // can be found and curIdx stays -1.
                    if (mSubStrStartIdx <= 0) {
                    } else {
                        // Scans back from just before the removed space to the nearest '@'.
                        for (int i = mSubStrStartIdx - 1; i >= 0; i--) {
                            if ('@' == s.charAt(i)) {
                                curIdx = i;
                                break;
                            }
                        }
                    }

                    // The mention is deleted only if more than one character lay between '@' and
                    // the removed space. For "hi @Alice" followed by U+2005, '@' is at 3 and the
                    // space at 9; 9 - 3 = 6, so deleteAt(3) runs. A gap of 2 or less keeps the
                    // text.
                    if (curIdx == -1 || (mSubStrStartIdx - curIdx) <= 2) {
                    } else {
                        if (getAttachView() != null) {
                            getAttachView().deleteAt(curIdx);
                        }
                    }
                }
            }
            mSubStrOld = null;

            // After each edit, prunes atUsers so it matches the mentions left in the input.
            if (atUsers.size() > 0) {
                if (TextUtils.isEmpty(s)) {
                    Log.d(TAG, "clear at user because edittext content null");
                    atUsers.clear();
                } else {
                    String content = Objects.requireNonNull(s).toString();
                    // With no '@' or no U+2005 left in the text, no mention token can remain, so
                    // the list is cleared at once.
                    if (content.contains(String.valueOf('@')) && content.contains(String.valueOf('\u2005'))) { // u2005 : four-per-em space
                        Iterator<SimpleVCard> iterator = atUsers.iterator();
                        while (iterator.hasNext()) {
                            SimpleVCard item = iterator.next();
                            // A user stays only while its exact token remains. Removing "@Bob"
                            // plus U+2005 drops Bob, even if "@Bob" without the space is still in
                            // the text.
                            if (!content.contains("@" + item.getName() + "\u2005")) {
                                Log.d(TAG, "remove at user");
                                iterator.remove();
                            }
                        }
                    } else {
                        Log.d(TAG, "clear at user because not contain at or not contain space");
                        atUsers.clear();
                    }
                }
            }
        }
    };


    //语音播放器
    private VoiceMsgAutoPlayer mVoiceMsgAutoPlayer;

    {
        // Runs as an instance initializer, before the constructor body. The listener finds rows by
        // the played message's id: its own row through wrapperMap and every row quoting it through
        // referenceWrapperMap. Both kinds of row therefore show the same playing state.
        mVoiceMsgAutoPlayer = VoiceMsgAutoPlayer.create();
        VoiceMsgAutoPlayer.OnEachVoicePlayStateListener listener = new VoiceMsgAutoPlayer.OnEachVoicePlayStateListener() {
            //开始播放
            @Override
            public void onEachStart(MediaPlayer mediaPlayer, @NonNull VoiceMessage whichVoiceMsg) {
                // A played voice may be loaded, only quoted by loaded rows, or both, so either
                // lookup may return null.
                MessageWrapper messageWrapper = wrapperMap.get(whichVoiceMsg.getId());
                List<MessageWrapper> referenceWrappers = referenceWrapperMap.get(whichVoiceMsg.getId());
                if (null!= messageWrapper && getAttachView() != null) {
                    if (messageWrapper.getMessage() instanceof VoiceMessage) {
                        // Starting playback marks the voice as played on the server and as read
                        // locally, so the row redraws as read at once.
                        readVoiceMessage(messageWrapper.getMessage().getId());
                        ((VoiceMessage) messageWrapper.getMessage()).setPlayStatus(VoiceMessage.PlayStatus.PLAYING);
                        ((VoiceMessage) messageWrapper.getMessage()).setRead(true);
                    }
                    // The index comes from the last processWrapper pass.
                    getAttachView().notifyAdapterItem(messageWrapper.getIndex());
                    Log.d(TAG, "onEachStart -->" + whichVoiceMsg.getId());
                }

                if (referenceWrappers != null) {
                    // A quoted copy is a separate object from the loaded message, so its state is
                    // set here as well.
                    for (MessageWrapper wrapper : referenceWrappers) {
                        if (wrapper != null && getAttachView() != null) {
                            if (wrapper.getReferenceMessage() instanceof VoiceMessage) {
                                readVoiceMessage(wrapper.getReferenceMessage().getId());
                                ((VoiceMessage) wrapper.getReferenceMessage()).setPlayStatus(VoiceMessage.PlayStatus.PLAYING);
                                ((VoiceMessage) wrapper.getReferenceMessage()).setRead(true);
                            }
                            getAttachView().notifyAdapterItem(wrapper.getIndex());
                            Log.d(TAG, "onEachStart -->" + whichVoiceMsg.getId());
                        }
                    }
                }
            }

            //播放停止
            @Override
            public void onEachStop(MediaPlayer mediaPlayer, @NonNull VoiceMessage whichVoiceMsg, boolean isPlayCompleted) {
                // Stopping, whether playback completed or not, only sets STOPED on the row and on
                // its quoting rows. Read state stays as it was set at start.
                MessageWrapper messageWrapper = wrapperMap.get(whichVoiceMsg.getId());
                List<MessageWrapper> referenceWrappers = referenceWrapperMap.get(whichVoiceMsg.getId());
                if (null != messageWrapper && getAttachView() != null) {
                    if (messageWrapper.getMessage() instanceof VoiceMessage) {
                        ((VoiceMessage) messageWrapper.getMessage()).setPlayStatus(VoiceMessage.PlayStatus.STOPED);
                    }
                    getAttachView().notifyAdapterItem(messageWrapper.getIndex());
                    Log.d(TAG, "onEachStop -->" + whichVoiceMsg.getId());
                }

                if (referenceWrappers != null) {
                    for (MessageWrapper wrapper : referenceWrappers) {
                        if (wrapper != null && getAttachView() != null) {
                            if (wrapper.getReferenceMessage() instanceof VoiceMessage) {
                                ((VoiceMessage) wrapper.getReferenceMessage()).setPlayStatus(VoiceMessage.PlayStatus.STOPED);
                            }
                            getAttachView().notifyAdapterItem(wrapper.getIndex());
                            Log.d(TAG, "onEachStart -->" + whichVoiceMsg.getId());
                        }
                    }
                }
            }

            //播放完成
            @Override
            public void onAllCompleted(MediaPlayer mediaPlayer) {

            }

            @Override
            public boolean onEachError(MediaPlayer mediaPlayer, @NonNull VoiceMessage whichVoiceMsg, int what, int extra) {
                // Returns false for every error and changes no row.
                return false;
            }
        };
        mVoiceMsgAutoPlayer.setOnEachVoicePlayStateListener(listener);
    }

    //更換網絡監聽
    private NetworkChangeReceiver mNetworkChangedReceiver;


    /**
     * Starting value of messageOffset.
     */
    private static final int DEF_MESSAGE_OFFSET = 0;

    /**
     * Page size of the initial load, used when firstTime is 0 or less.
     */
    private static final int MESSAGE_LOAD_COUNT = 50;

    /**
     * Count passed when loadMessages loads forward from a given time, used instead of
     * MESSAGE_LOAD_COUNT.
     */
    private static final int MESSAGE_LOAD_COUNT_FOR_UREAD_MSG = 0x7FFFFFF;


    /**
     * Requests speech-to-text for a loaded voice message and shows the text under its row. The
     * status moves from UNTRANSLATED to TRANSLATING, then to TRANSLATED or ERROR. Expanding is set
     * first, so a call on a wrapper in any other state (in progress, done or ERROR) only redraws
     * the row and makes no new request.
     */
    public void translateVoiceToText(VoiceMessage voiceMessage) {

        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
        if (wrapper == null || getAttachView() == null) {
            Log.e(TAG, "translateVoiceToText NOT FOUND message or view is null:" + voiceMessage.getId());
            return;
        }

        wrapper.setExpandTranslatedText(true);
        if (wrapper.getTranslatingStatus() != MessageWrapper.TranslatingStatus.UNTRANSLATED) {
            getAttachView().notifyAdapterItem(wrapper.getIndex());
            return;
        }
        // The cast relies on the wrapper having been found under a VoiceMessage id.
        final VoiceMessage message = (VoiceMessage) wrapper.getMessage();
        wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.TRANSLATING);
        getAttachView().notifyAdapterItem(wrapper.getIndex());
        // The file id, not the message id, identifies the audio to translate.
        JMToolkit.instance().getMessageManager().translateVoiceToText(message.getFileId(), new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wrapper is looked up again on the UI thread, because the row may
                        // have been deleted while the request ran.
                        if (getAttachView() == null) {
                            return;
                        }
                        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
                        if (wrapper == null) {
                            Log.e(TAG, "translateVoiceToText NOT FOUND message:" + voiceMessage.getId());
                            return;
                        }
                        // An empty result counts as ERROR, but the empty text is still stored
                        // below.
                        if (TextUtils.isEmpty(result)) {
                            wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.ERROR);
                        } else {
                            wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.TRANSLATED);
                        }
                        // Reading the transcript counts as hearing the voice, so it is marked as
                        // played on the server and as read locally.
                        readVoiceMessage(wrapper.getMessage().getId());
                        ((VoiceMessage) wrapper.getMessage()).setRead(true);
                        wrapper.setTranslatedText(result);
                        getAttachView().notifyAdapterItem(wrapper.getIndex());
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
                        if (wrapper == null) {
                            Log.e(TAG, "translateVoiceToText NOT FOUND message:" + voiceMessage.getId());
                            return;
                        }
                        wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.ERROR);
                        getAttachView().notifyAdapterItem(wrapper.getIndex());
                    }
                });
            }
        });
    }


    /**
     * Hides the transcript but keeps its status and text, so translateVoiceToText can show it
     * again without a new request.
     */
    public void foldTranslatedText(String messageId) {

        MessageWrapper wrapper = wrapperMap.get(messageId);
        if (wrapper == null) {
            Log.e(TAG, "foldTranslatedText NOT FOUND message:" + messageId);
            return;
        }
        wrapper.setExpandTranslatedText(false);
        if (getAttachView() != null) {
            getAttachView().notifyAdapterItem(wrapper.getIndex());
        }
    }


    /**
     * online or offline event
     *
     * @param event 状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateOnlineStatusEvent event) {

        // Only a status whose jid equals this session is applied; statuses for other users are
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAttachView() == null) {
                    return;
                }
                final OnlineStatus status = event.getStatus();
                String target = status.getJid();
                if (TextUtils.equals(target, getAttachView().session())) {
                    Log.d(TAG, "UpdateOnlineStatusEvent-getAndroidStatus->" + status.getAndroidStatus() + "-getiOSStatus->" + status.getiOSStatus() + "-getWindowsStatus->" + status.getWindowsStatus());
                    processOnlineStatus(status);
                }
            }
        });
    }


    /**
     * Builds one status text from three clients, starting from offline. Windows, then Android,
     * then iOS each overwrite the text when their value is 1 or 2, so the last such client wins.
     * For example, Windows 1 and iOS 2 give away, and Windows 1 and Android 1 give mobile online.
     * A null status stays offline.
     */
    private void processOnlineStatus(OnlineStatus status) {
        if (getAttachView() == null) {
            return;
        }
        Resources res = getAttachView().getAppContext().getResources();
        String str = res.getString(R.string.online_status_offline);
        if (status != null) {
            switch (status.getWindowsStatus()) {
                case 1://pc online
                    str = res.getString(R.string.online_status_pc_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
            switch (status.getAndroidStatus()) {
                case 1://mobile online
                    str = res.getString(R.string.online_status_mobile_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
            switch (status.getiOSStatus()) {
                case 1://mobile online
                    str = res.getString(R.string.online_status_mobile_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
        }
        getAttachView().setExtraInfo(str);
    }


    /**
     * Presence applies only to sessions with IdType.USER; any other type returns without a request.
     */
    public void getStatus() {

        if (getAttachView() == null || getAttachView().idType() != IdType.USER) {
            return;
        }
        // The result is applied on the UI thread. An error leaves the shown status unchanged.
        JMToolkit.instance().getStatusManager().getStatus(getAttachView().session(), new IJMCallback<OnlineStatus, JMResult>() {
            @Override
            public void onSuccess(final OnlineStatus result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getStatus-getAndroidStatus->" + result.getAndroidStatus() + "-getiOSStatus->" + result.getiOSStatus() + "-getWindowsStatus->" + result.getWindowsStatus());
                        processOnlineStatus(result);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


    public ChatRoom getTargetChatRoom() {
        return targetChatRoom;
    }


    @Override
    public void attach(IChattingView iChattingView) {
        super.attach(iChattingView);
        // The listener is static in JeLinkify, so link clicks go to the presenter attached last.
        // detach sets it back to null.
        JeLinkify.setListener(this);
        // A configured regex replaces the static WEB_URL_PATTERN for every JeLinkify user. An
        // empty setting leaves the pattern unchanged. An invalid one falls back to
        // JePatterns.WEB_URL_ONLY_ENGLISH.
        String regex = JMToolkit.instance().getSystemManager().getGeneralConfig("url.regex", "");
        if (!TextUtils.isEmpty(regex)) {
            try {
                JeLinkify.WEB_URL_PATTERN = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                Log.e(TAG, e.getMessage());
                JeLinkify.WEB_URL_PATTERN = JePatterns.WEB_URL_ONLY_ENGLISH;
            }
        }
        mNetworkChangedReceiver = new NetworkChangeReceiver();
        // Registered on the application context. detach unregisters from the same context.
        mNetworkChangedReceiver.register(iChattingView.getAppContext());
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);
        EventBus.getDefault().register(this);

        if (getAttachView() == null) {
            return;
        }

        if (getAttachView().idType() == IdType.USER) {
            List<String> userList = new ArrayList<>();
            userList.add(getAttachView().session());
            // getStatus runs only after the subscribe succeeds. If the subscribe fails, no status
            // text is set.
            JMToolkit.instance().getStatusManager().subscribeUsers(userList, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {
                    getStatus();
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }


    /**
     * Releases what attach set up. Before that, it requests deletion of every loaded message that
     * reports isCanceled().
     */
    @Override
    public void detach() {
        if (getAttachView() == null) {
            return;
        }
        JeLinkify.setListener(null);

        List<String> ids = new ArrayList<>();
        for (MessageWrapper wrapper : messageWrappers) {
            if (wrapper.getMessage() != null && wrapper.getMessage().isCanceled()) {
                ids.add(wrapper.getMessage().getId());
            }
        }
        String[] messageIds = new String[ids.size()];
        // Runs even when the array is empty.
        deleteMessages(ids.toArray(messageIds));

        if (mNetworkChangedReceiver != null) {
            mNetworkChangedReceiver.unregister(getAttachView().getAppContext());
        }
        if (getAttachView().idType() == IdType.USER) {
            List<String> userIds = new ArrayList<>();
            userIds.add(getAttachView().session());
            JMToolkit.instance().getStatusManager().unsubscribeUsers(userIds, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
        super.detach();
        // The flag is static on MessageWrapper, so it is reset here. Otherwise the next chat
        // screen would open in multi-select mode.
        MessageWrapper.isMultiSelectMode = false;
        JMVoIPToolkit.instance().unregisterListener(this);
        JMToolkit.instance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
        // The player is released last, after the listeners and EventBus registration are gone.
        if (mVoiceMsgAutoPlayer != null) {
            mVoiceMsgAutoPlayer.release();
        }
    }


    /**
     * Starts independent lookups: total unread, own card, the peer card for IdType.USER, the title
     * target and the intercom. Results can arrive in any order. The two card callbacks assign
     * fields on the callback thread without posting to the UI thread. The chat room events call
     * this again, which repeats every lookup.
     */
    public void init() {
        final IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        // Total unread count across every conversation, shown by the view.
        getUnReadCount();
        JMToolkit.instance().getOrgManager().getVCard(JMToolkit.instance().getSystemManager().getMyJid(), false, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard result) {
                myVCard = result;
            }

            @Override
            public void onError(JMResult error) {

            }
        });

        if (view.idType() == IdType.USER) {
            JMToolkit.instance().getOrgManager().getVCard(view.session(), false, new IJMCallback<VCard, JMResult>() {
                @Override
                public void onSuccess(VCard result) {
                    targetUserVCard = result;
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }

        if (getAttachView() != null) {
            // fitWrapper resolves the session to a card, room, public account or web app, and the
            // callback sets the title for each type. A room also becomes targetChatRoom.
            CompositeInfoController.getInstance().fitWrapper(getAttachView().getAppContext(), getAttachView().session(), getAttachView(), new IFitWrapperListener<IChattingView>() {
                @Override
                public void onFit(IChattingView wrapper, Object target) {
                    if (target instanceof SimpleVCard) {
                        // Sessions of IdType.VISITOR get the visitor label in brackets before the
                        // name, for example "[label]name".
                        if (wrapper.idType() == IdType.VISITOR) {
                            mTitle = "[" + getAttachView().getAppContext().getResources().getString(R.string.replenish_visitors) + "]" + ((SimpleVCard) target).getName();
                        } else {
                            mTitle = ((SimpleVCard) target).getName();
                        }
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof ChatRoom) {
                        targetChatRoom = (ChatRoom) target;
                        mTitle = ((ChatRoom) target).getSubject();
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof PublicAccount) {
                        mTitle = ((PublicAccount) target).getName();
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof WebAppInfo) {
                        mTitle = ((WebAppInfo) target).getName();
                        wrapper.setTitle(mTitle);
                    }
                }
            });
        }
        // queryIntercom runs on the io scheduler and posts its own UI work, so this chain has no
        // observeOn and ignores every result.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                queryIntercom();
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The only place rows enter messageWrappers, wrapperMap and referenceWrapperMap together. It
     * neither sorts nor sets indexes, so every caller follows it with processWrapper.
     */
    @UiThread
    private void addMessageWrapper(MessageWrapper... messageWrappers) {
        if (messageWrappers == null || messageWrappers.length <= 0) {
            return;
        }
        for (MessageWrapper wrapper : messageWrappers) {
            BaseMessage message = wrapper.getMessage();
            // Every message is added except a system-notify TextMessage of type 1, which is only
            // counted.
            if (!(message instanceof TextMessage) || !message.isSystemNotify() || ((TextMessage) message).getType() != 1) {
                // A wrapper with a null message fails this check and is dropped without being
                // counted.
                if (message != null) {
                    MessageWrapper mw = wrapperMap.get(message.getId());
                    // Duplicates by id are dropped, and the first wrapper keeps its place. For
                    // example, a message already loaded by paging and then delivered again by an
                    // event appears once.
                    if (mw == null) {
                        this.messageWrappers.add(wrapper);
                        wrapperMap.put(message.getId(), wrapper);

                        // A quoting row is registered only when its quote was resolved. A row
                        // whose quote failed to load gets no entry, so quote updates and playback
                        // state never reach it.
                        if (!TextUtils.isEmpty(message.getRefMessageId())&&wrapper.getReferenceMessage()!=null){
                            List<MessageWrapper> wrappers = referenceWrapperMap.get(message.getRefMessageId());
                            if (wrappers==null){
                                wrappers = new ArrayList<>();
                                referenceWrapperMap.put(message.getRefMessageId(),wrappers);
                            }
                            wrappers.add(wrapper);
                        }
                    }
                }
            } else {
                // Keeps the paging offset aligned with rows the server returned but the list
                // hides.
                messageOffset++;
            }
        }
    }


    /**
     * Loads one page for the session and hands the view the whole list. With firstTime > 0 it
     * loads ascending from that time using MESSAGE_LOAD_COUNT_FOR_UREAD_MSG. Otherwise it loads
     * MESSAGE_LOAD_COUNT messages descending from the server time. The page's quoted messages are
     * fetched in one batch before any row is built.
     */
    public void loadMessages(final long firstTime, final boolean smoothScrollToResult) {
        IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        String session = view.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        LoadMessageParam param = new LoadMessageParam();
        param.setSession(session);
        if (firstTime > 0) {
            param.setIsAsc(true);
            param.setCount(MESSAGE_LOAD_COUNT_FOR_UREAD_MSG);
        } else {
            param.setCount(MESSAGE_LOAD_COUNT);
            param.setIsAsc(false);
        }
        param.setType(0);
        if (firstTime > 0) {
            param.setTime(firstTime);
        } else {
            // The upper bound is server time, not the device clock.
            param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        }
        JMToolkit.instance().getMessageManager().loadMessages(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> messages) {

                if (messages == null) {
                    return;
                }
                // Filled from the batch fetch. If the fetch fails, it stays empty and no row of
                // the page gets a quote.
                final Map<String, BaseMessage> tempMap = new HashMap<>();
                List<String> messageIds = new ArrayList<>();
                // Repeated quote ids are passed to the batch fetch unchanged.
                for (BaseMessage m : messages) {
                    if (!TextUtils.isEmpty(m.getRefMessageId())) {
                        messageIds.add(m.getRefMessageId());
                    }
                }
                if (messageIds.size() > 0) {
                    JMToolkit.instance().getMessageManager().getMessagesByIds(new IJMCallback<List<BaseMessage>, JMResult>() {
                        @Override
                        public void onSuccess(List<BaseMessage> result) {
                            Log.d(TAG, "load reference messages success --> " + result.size());
                            for (BaseMessage item : result) {
                                tempMap.put(item.getId(), item);
                            }
                            // Rows are built whether the batch succeeds or fails, so a failed
                            // quote fetch never loses the page.
                            reGroup(messages, tempMap);
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.d(TAG, "load reference messages failed");
                            reGroup(messages, tempMap);
                        }
                    }, messageIds.toArray(new String[]{}));
                } else {
                    reGroup(messages, tempMap);
                }
            }

            // Runs on the UI thread because it changes messageWrappers. For each message it builds
            // a row, attaches the quote, adds the row and starts any voice download. Then the
            // three passes run, and the view gets the whole list, not only this page.
            private void reGroup(@NonNull final List<BaseMessage> messages, @NonNull final Map<String, BaseMessage> referenceMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        for (BaseMessage message : messages) {
                            if (message != null) {
                                MessageWrapper wrapper = MessageWrapper.from(message, getAttachView().getAppContext(), getAttachView().idType());
                                // A quote id missing from the batch result sets a null reference.
                                if (!referenceMessages.isEmpty()&&!TextUtils.isEmpty(message.getRefMessageId())){
                                    wrapper.setReferenceMessage(referenceMessages.get(message.getRefMessageId()));
                                }
                                addMessageWrapper(wrapper);
                            }
                            if (message instanceof VoiceMessage) {
                                processVoice((VoiceMessage) message);
                            }
                        }
                        // processWrapper must run first, because it sorts the list and sets the
                        // indexes that the playlist and the view rely on.
                        processWrapper();
                        processVoiceMessages();
                        processTextMessages();
                        if (getAttachView() != null) {
                            getAttachView().onLoadMessagesSuccess(smoothScrollToResult, firstTime, messageWrappers);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null && error != null && !TextUtils.isEmpty(error.getMessage())) {
                    getAttachView().errorToastTips(error.getMessage());
                }
            }
        });
    }


    /**
     * Loads the next older page of 50. The offset is loaded rows plus skipped rows, so 100 rows
     * with 3 skipped give 103, and the time bound is the current server time. Quotes are
     * batch-fetched as in loadMessages before rows are built.
     */
    public void loadMoreMessages() {
        IChattingView v = getAttachView();
        if (v == null) {
            return;
        }
        final String session = v.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        LoadMessageParam loadMessageParam = new LoadMessageParam();
        loadMessageParam.setCount(50);
        loadMessageParam.setSession(session);
        loadMessageParam.setIsAsc(false);
        loadMessageParam.setType(0);
        loadMessageParam.setOffset(messageWrappers.size() + messageOffset);
        loadMessageParam.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        JMToolkit.instance().getMessageManager().loadMessages(loadMessageParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> messages) {
                if (messages == null) {
                    return;
                }
                // On the first empty page it checks whether the session history is synchronized.
                // If not, it syncs and loads again; if so, it reports the empty page. Later empty
                // pages skip this branch and go through reGroup, which reports zero.
                if (messages.isEmpty() && !isSynchronizeStared.get()) {
                    isSynchronizeStared.set(true);
                    JMToolkit.instance().getMessageManager().isSynchronizedSession(session, new IJMCallback<Boolean, JMResult>() {
                        @Override
                        public void onSuccess(Boolean isSynchronized) {
                            if (!isSynchronized) {
                                // Both outcomes of the sync retry the load once. The flag is
                                // already set, so an empty retry does not sync again.
                                JMToolkit.instance().getMessageManager().syncMessages(session, new IJMCallback<Void, JMResult>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        loadMoreMessages();
                                    }

                                    @Override
                                    public void onError(JMResult error) {
                                        loadMoreMessages();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAttachView() != null) {
                                            // messages is empty here, so the view gets zero.
                                            getAttachView().onLoadMoreMessagesSuccess(messages.size());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                    return;
                }
                final Map<String, BaseMessage> tempMap = new HashMap<>();
                List<String> messageIds = new ArrayList<>();
                for (BaseMessage message: messages) {
                	if (!TextUtils.isEmpty(message.getRefMessageId())) {
                        messageIds.add(message.getRefMessageId());
					}
				}

                if (messageIds.size() > 0) {
                    JMToolkit.instance().getMessageManager().getMessagesByIds(new IJMCallback<List<BaseMessage>, JMResult>() {
                        @Override
                        public void onSuccess(List<BaseMessage> result) {
                            for (BaseMessage item: result) {
                                tempMap.put(item.getId(), item);
                            }
                            reGroup(messages, tempMap);
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.d(TAG, "load reference messages failed");
                            reGroup(messages, tempMap);
                        }
                    }, messageIds.toArray(new String[0]));
                } else {
                    reGroup(messages, tempMap);
                }
            }

            // Same steps as the reGroup in loadMessages, but it reports the raw result size, which
            // also counts duplicates and skipped rows.
            private void reGroup(@NonNull final List<BaseMessage> result, final Map<String, BaseMessage> referenceMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        for (BaseMessage baseMessage : result) {
                            if (baseMessage != null) {
                                MessageWrapper messageWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
                                if (!referenceMessages.isEmpty() && !TextUtils.isEmpty(baseMessage.getRefMessageId())) {
                                    messageWrapper.setReferenceMessage(referenceMessages.get(baseMessage.getRefMessageId()));
                                }
                                addMessageWrapper(messageWrapper);
                            }
                            if (baseMessage instanceof VoiceMessage) {
                                processVoice((VoiceMessage) baseMessage);
                            }
                        }
                        processWrapper();
                        processVoiceMessages();
                        processTextMessages();
                        if (getAttachView() != null) {
                            getAttachView().onLoadMoreMessagesSuccess(result.size());
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    // An error reports zero rows to the view before showing any error text.
                    getAttachView().onLoadMoreMessagesSuccess(0);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        getAttachView().errorToastTips(error.getMessage());
                    }
                }
            }
        });
    }


	/**
	 * Appends a mention without checking for duplicates. userName must match the text in the input
	 * exactly, because the text watcher drops the entry unless "@" + userName + U+2005 is present.
	 */
	public void addAtUser(String jid, String userName) {
    	SimpleVCard simpleVCard = new SimpleVCard();
    	simpleVCard.setJid(jid);
    	simpleVCard.setName(userName);
	    atUsers.add(simpleVCard);
	}


    /**
     * Prepares the jump to the first unread message. It first loads the session's @-messages into
     * newMessagesMap, then fetches messageId. Once that arrives, it stores the count and the
     * message and passes the given count, not the map size, to notifyRemindView. Errors in either
     * request are ignored.
     */
    public void getFirstUnReadMessage(final String messageId, final int unReadCount) {
        if (getAttachView() == null) return;
        JMToolkit.instance().getMessageManager().loadAtMessage(getAttachView().session(), new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> baseMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "loadAtMessage.size-->" + (baseMessages != null ? baseMessages.size() : 0));
                        if (baseMessages != null) {
                            for (BaseMessage baseMessage : baseMessages) {
                                newMessagesMap.put(baseMessage.getId(), baseMessage);
                            }
                        }
                        // The second request starts from the UI thread, after the @-messages are
                        // stored.
                        JMToolkit.instance().getMessageManager().getMessageById(messageId, new IJMCallback<BaseMessage, JMResult>() {
                            @Override
                            public void onSuccess(final BaseMessage result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAttachView() == null || result == null) return;
                                        ChattingPresenter.this.unReadCount = unReadCount;
                                        firstUnReadMessage = result;
                                        newMessagesMap.put(result.getId(), result);
                                        getAttachView().notifyRemindView(ChattingPresenter.this.unReadCount);
                                    }
                                });
                            }

                            @Override
                            public void onError(JMResult error) {
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }


    /**
     * 加载 backlog 消息
     *
     * @param sessions 需要加载的会话ids
     */
    public void loadBacklogMessages(String... sessions) {
        // Loads the first 50 backlog messages across the given sessions and merges them into the
        // same row list as normal loading. Quotes are not fetched, so backlog rows have no
        // reference. Errors are ignored.
        LoadBacklogMessageParam param = new LoadBacklogMessageParam();
        param.setSessions(Arrays.asList(sessions));
        param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        param.setOffset(0);
        param.setCount(50);
        JMToolkit.instance().getMessageManager().loadBacklogMessage(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (getAttachView() == null) return;
                            for (BaseMessage baseMessage : result) {
                                if (baseMessage != null) {
                                	addMessageWrapper(MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType()));
                                }
                                if (baseMessage instanceof VoiceMessage) {
                                    processVoice((VoiceMessage) baseMessage);
                                }
                            }
                            processWrapper();
	                        processVoiceMessages();
	                        processTextMessages();
                            if (getAttachView() != null) {
                                getAttachView().onLoadMessagesSuccess(false, 0L, messageWrappers);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


    public void loadMoreBacklogMessages(String... sessions) {
        LoadBacklogMessageParam param = new LoadBacklogMessageParam();
        param.setSessions(Arrays.asList(sessions));
        param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        // The next backlog page is offset by loaded rows plus skipped rows.
        param.setOffset(messageWrappers.size() + messageOffset);
        param.setCount(50);
        JMToolkit.instance().getMessageManager().loadBacklogMessage(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (getAttachView() == null) return;
                            List<MessageWrapper> tempWrappers = new ArrayList<MessageWrapper>();
                            for (BaseMessage baseMessage : result) {
                                synchronized (messageWrappers) {
                                    // Rows already in wrapperMap are filtered out before building;
                                    // addMessageWrapper would drop them anyway.
                                    if (baseMessage != null && wrapperMap.get(baseMessage.getId()) == null) {
	                                    MessageWrapper messageWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
	                                    tempWrappers.add(messageWrapper);
                                    }
                                }
                                if (baseMessage instanceof VoiceMessage) {
                                    processVoice((VoiceMessage) baseMessage);
                                }
                            }
                            // Every new row is added in one call after the loop.
                            addMessageWrapper(tempWrappers.toArray(new MessageWrapper[0]));
                            processWrapper();
	                        processVoiceMessages();
	                        processTextMessages();
                            if (getAttachView() != null) {
                                // Reports the raw result size, duplicates included.
                                getAttachView().onLoadMoreMessagesSuccess(result.size());
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


	/**
	 * Loads session-type extensions for the extend panel. Filtering runs on the callback thread
	 * and delivery on the UI thread. Errors leave the panel unchanged.
	 */
	public void loadAppsForExtendPanel() {
	    JMToolkit.instance().getWebAppManager().getWebAppExtList(WebAppExt.ExtType.Session, new IJMCallback<WebAppExtList, JMResult>() {
            @Override
            public void onSuccess(WebAppExtList result) {
                final List<WebAppExt> availableApps = getAvailableApps(result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onLoadExtendMenuAppsSuccess(availableApps);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }


    public void loadAppsForLongClickMenu() {
        JMToolkit.instance().getWebAppManager().getWebAppExtList(WebAppExt.ExtType.Msg, new IJMCallback<WebAppExtList, JMResult>() {
            @Override
            public void onSuccess(WebAppExtList result) {
                final List<WebAppExt> availableApps = getAvailableApps(result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled within one UI-thread task, so getMenuItems on that
                        // thread never sees a half-filled list.
                        longClickMenuItems.clear();
                        longClickMenuItems.addAll(availableApps);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }


    /**
     * Keeps the apps whose client flags allow Android and whose session flags allow the view's id
     * type. With no view attached it returns an empty list.
     */
    private List<WebAppExt> getAvailableApps(WebAppExtList result) {
        List<WebAppExt> extList = result.getExtList();
        List<WebAppExt> availableApps = new ArrayList<>();

        if (getAttachView() != null) {
            for (WebAppExt app : extList) {
                if (WebAppConstants.isAndroidAvailable(app.getAvailableClient())
                        && WebAppConstants.isSessionAvailable(getAttachView().idType(), app.getAvailableSession())) {
                    availableApps.add(app);
                }
            }
        }
        return availableApps;
    }


    /**
     * Recomputes display flags for every row after any change. It sorts by MessageWrapper's own
     * ordering. For each row it sets avatar, time and today tip to shown, then turns them off by
     * comparing with the previous row. notifyAdapterItem uses the indexes set here until the next
     * pass.
     */
    @UiThread
    private void processWrapper() {
        Collections.sort(messageWrappers);
        MessageWrapper lastMessageWrapper = null;
        // One reference day for the whole pass.
        Date today = new Date();
        for (int i = 0; i < messageWrappers.size(); i++) {
            MessageWrapper messageWrapper = messageWrappers.get(i);

            if (messageWrapper == null) {
                continue;
            }
            messageWrapper.setShowAvatar(true);  //是否显示头像
            messageWrapper.setShowTime(true);
            messageWrapper.setShowTodayTip(true);

            // 群聊时根据群成员人数决定是否显示阅读提示
            BaseMessage message = messageWrapper.getMessage();
            if (message != null) {
                if (targetChatRoom != null) {
                    // 从GC读取群聊设置，判断是否需要显示阅读提示。
                    int upperLimit = JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.unread.disabled.memberUpperLimit", 100);
                    int memberSize = targetChatRoom.getUsers().size();
                    if (memberSize >= upperLimit) {
                        // 当群成员人数超过一定数值时，不显示阅读提示。
                        messageWrapper.setNecessaryShowReadTips(false);
                    } else {
                        // 当人数小于一定数值时，根据上面的设置来显示与否。
                        messageWrapper.setNecessaryShowReadTips(showUnReadNumber
                                && !TextUtils.equals(message.getSender(), message.getSession()));
                    }
                } else {
                    messageWrapper.setNecessaryShowReadTips(showUnReadNumber
                            && !TextUtils.equals(message.getSender(), message.getSession()));
                }
                // Position in the sorted list. notifyAdapterItem uses it to redraw this row.
                messageWrapper.setIndex(i);
                // A row counts as read when getUnRead() is 0.
                messageWrapper.setRead(message.getUnRead() == 0);
                Date curMsgDate = new Date(message.getTime());
                // Together with the same-day check below, only the first message of today keeps
                // the tip. With messages at 23:50 yesterday, 08:00 today and 08:02 today, only the
                // 08:00 row shows it.
                if (!ApacheDateUtils.isSameDay(today, curMsgDate)) {
                    messageWrapper.setShowTodayTip(false);
                }
                if (lastMessageWrapper != null && lastMessageWrapper.getMessage() != null) {
                    // 与上一条间隔不超过5分钟时隐藏时间
                    if (Math.abs(message.getTime() - lastMessageWrapper.getMessage().getTime()) <= 5 * 60 * 1000) {
                        messageWrapper.setShowTime(false);
                        // 与上一条是同一发送者时隐藏头像
                        if (!lastMessageWrapper.getMessage().isCanceled()
                                && !lastMessageWrapper.getMessage().isSystemNotify()
                                && TextUtils.equals(messageWrapper.getMessage().getSender(), lastMessageWrapper.getMessage().getSender())) {
                            messageWrapper.setShowAvatar(false);
                        }
                    }
                    Date prevMsgDate = new Date(lastMessageWrapper.getMessage().getTime());
                    if (ApacheDateUtils.isSameDay(prevMsgDate, curMsgDate)) {
                        messageWrapper.setShowTodayTip(false);
                    }
                    // When the sender changes and neither a time nor a day tip separates the rows,
                    // the row gets dim_15_dp of top padding. A system notify on either side gives
                    // no padding.
                    if (!TextUtils.equals(message.getSender(), lastMessageWrapper.getMessage().getSender()) && !messageWrapper.isShowTime() && !messageWrapper.isShowTodayTip()
                            && !message.isSystemNotify() && !lastMessageWrapper.getMessage().isSystemNotify()) {
                        if (getAttachView() != null) {
                            messageWrapper.setTopPadding(getAttachView().getAppContext().getResources().getDimensionPixelSize(R.dimen.dim_15_dp));
                        }
                    } else {
                        messageWrapper.setTopPadding(0);
                    }
                }
                // Rows without a message are left out of comparisons. The first row never enters
                // the block above and keeps its previous padding.
                lastMessageWrapper = messageWrapper;
            }
        }
    }


    /**
     * Rebuilds the auto-play list from every loaded voice message, sorted by VoiceMessage's own
     * ordering, so the player always works on the current list.
     */
    @UiThread
	private void processVoiceMessages() {
    	List<VoiceMessage> voiceMessages = new ArrayList<>();
		for (MessageWrapper wrapper : messageWrappers) {
			if (wrapper.getMessage() instanceof VoiceMessage) {
				voiceMessages.add((VoiceMessage) wrapper.getMessage());
			}
		}
		Collections.sort(voiceMessages);
		mVoiceMsgAutoPlayer.updateAll(voiceMessages);
	}


	@UiThread
	private void processTextMessages() {
    	if (getAttachView() != null) {
			// Emoticon images are drawn at twice dim_16_sp in pixels; for example, 2 × 42 = 84 px
			// when dim_16_sp resolves to 42 px.
			int size = (int) (getAttachView().getAppContext().getResources().getDimension(R.dimen.dim_16_sp) * 2);
			for (MessageWrapper wrapper : messageWrappers) {
				if (wrapper.getMessage() instanceof TextMessage) {
					CharSequence result = GzbSmileUtils.getSmiledText(getAttachView().getAppContext(), ((TextMessage) wrapper.getMessage()).getContent(), size, size);
					// The rendered text goes into the wrapper's obj slot. For file rows, the
					// progress handler fills the same slot with a ProgressInfo.
					wrapper.setObj(result);
				}
				if (wrapper.getReferenceMessage() instanceof TextMessage) {
					CharSequence result = GzbSmileUtils.getSmiledText(getAttachView().getAppContext(), ((TextMessage) wrapper.getReferenceMessage()).getContent(), size, size);
					wrapper.setReferenceObj(result);
				}
			}
		}
	}



    /**
     * Saves the selected images and videos on the io scheduler, shows one toast, then toggles
     * multi-select. The toast is the last text assigned. A non-media row sets the
     * photos-and-videos-only text, a failed save sets save failed, and an empty selection gives
     * null, which shows no toast.
     */
    public void save() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (getAttachView() == null) {
                    emitter.onError(new Exception("界面已销毁"));
                    return;
                }
                boolean isSaveSuccess = true;
                String msg = getAttachView().getAppContext().getResources().getString(R.string.save_photo_suc);

                List<MessageWrapper> selectedMessageWrappers = getSelectedMessageWrappers();
                if (selectedMessageWrappers.isEmpty()) {
                    msg = null;
                }
                // Once isSaveSuccess is false, every later media row sets save failed again. If
                // the selection is an image that saves and then a file, the toast is the
                // photos-only text.
                for (MessageWrapper messageWrapper : selectedMessageWrappers) {
                    BaseMessage message = messageWrapper.getMessage();
                    if (message instanceof ImageMessage) {
                        boolean result = saveImage((ImageMessage) message);
                        isSaveSuccess = isSaveSuccess && result;
                        if (!isSaveSuccess) {
                            msg = getAttachView().getAppContext().getResources().getString(R.string.save_failed);
                        }
                    } else if (message instanceof VideoMessage) {
                        boolean result = saveVideo((VideoMessage) message);
                        isSaveSuccess = isSaveSuccess && result;
                        if (!isSaveSuccess) {
                            msg = getAttachView().getAppContext().getResources().getString(R.string.save_failed);
                        }
                    } else {
                        isSaveSuccess = false;
                        msg = getAttachView().getAppContext().getResources().getString(R.string.qx_onlyphotosvideossaved);
                    }
                }
                // Both branches emit the same text; the success flag only chose the text earlier.
                if (isSaveSuccess) {
                    emitter.onNext(msg);
                } else {
                    emitter.onNext(msg);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String msg) {
                        if (getAttachView() != null && !TextUtils.isEmpty(msg)) {
                            getAttachView().toastTips(msg);
                        }
                        toggleMultiSelectMode();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Copies a local image into the image directory, or downloads it when no local file exists.
     * Each copy gets a new UUID name, with the extension taken from the message name, so saving
     * twice gives two files. Returns false when there is no local file and no URL, or when the
     * copy fails.
     */
    @WorkerThread
    public boolean saveImage(ImageMessage imageMessage) {
        if (imageMessage == null || getAttachView() == null) {
            return false;
        }
        String path = imageMessage.getPath();
        File file = null;
        if (FileUtils.isFileExist(path)) {
            file = new File(path);
        }
        String url = imageMessage.getUrl();
        boolean isEmptyFile = file == null;
        if (isEmptyFile && !TextUtils.isEmpty(url)) {
            File dir = new File(AppDirectory.getImageDirectory(), "image_" + StringUtils.getUUID() + FileManageUtils.getExtensionName(imageMessage.getName()));
            boolean isSuccess = OkHttpUtils.downloadFileSync(url, dir.getAbsolutePath());
            FileManageUtils.addFileToGallery(getAttachView().getAppContext(), dir);
            if (isSuccess) {
                Log.d(TAG, "保存成功");
            }
            return isSuccess;
        } else if (file != null && (getAttachView() != null)) {
            File dir = new File(AppDirectory.getImageDirectory(), "image_" + StringUtils.getUUID() + FileManageUtils.getExtensionName(imageMessage.getName()));
            boolean result = LogReportUtils.copyFile(file, dir);
            if (result) {
                FileManageUtils.addFileToGallery(getAttachView().getAppContext(), dir);
                Log.d(TAG, "保存成功");
                return true;
            }
        }
        return false;
    }


    @WorkerThread
    private boolean saveVideo(VideoMessage videoMessage) {
        if (videoMessage == null || getAttachView() == null) {
            return false;
        }
        String path = videoMessage.getPath();
        File file = null;
        if (FileUtils.isFileExist(path)) {
            file = new File(path);
        }

        String url = videoMessage.getUrl();
        boolean isEmptyFile = file == null;
        if (isEmptyFile && !(TextUtils.isEmpty(url))) {
            File dir = new File(AppDirectory.getVideoDirectory(), videoMessage.getFileId() + ".mp4");
            boolean isSuccess = OkHttpUtils.downloadFileSync(url, dir.getAbsolutePath());
            FileManageUtils.addFileToGallery(getAttachView().getAppContext(), dir);
            if (isSuccess) {
                Log.d(TAG, "保存成功");
            }
            return isSuccess;
        } else if (file != null && getAttachView() != null) {
            File dir = new File(AppDirectory.getVideoDirectory(), videoMessage.getFileId() + ".mp4");
            boolean result = LogReportUtils.copyFile(file, dir);
            if (result) {
                FileManageUtils.addFileToGallery(getAttachView().getAppContext(), dir);
                Log.d(TAG, "保存成功");
                return true;
            }
        }
        return false;
    }


    /**
     * 会话存草稿
     *
     * @param draftMsg 草稿消息
     */
    public void saveDraft(String draftMsg) {
        // Stores the draft for this session. The result is ignored.
        if (getAttachView() != null) {
            JMToolkit.instance().getConversationManager().setDraft(getAttachView().session(), draftMsg, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onError(JMResult error) {
                }
            });
        }
    }


    /**
     * 删除会话草稿
     */
    public void deleteDraft() {
        if (getAttachView() != null) {
            // Clears the stored draft. Failures are ignored.
            JMToolkit.instance().getConversationManager().deleteDraft(getAttachView().session(), new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }


    /**
     * 获取会话草稿
     */
    public void getDraft() {
        if (getAttachView() != null) {
            JMToolkit.instance().getConversationManager().getConversation(getAttachView().session(), new IJMCallback<Conversation, JMResult>() {
                @Override
                public void onSuccess(final Conversation conversation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or missing draft leaves the input unchanged.
                            if (conversation != null && !TextUtils.isEmpty(conversation.getDraft())) {
                                if (getAttachView() !=null) {
                                    getAttachView().setInputMenuEditText(conversation.getDraft());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }


    /**
     * 判断文件存不存在，如果不存在下载文件
     */
    private void processVoice(VoiceMessage voiceMessage) {
        // Starts a voice download when the file is not complete. A local file whose length equals
        // the message size counts as done, and getProcess() values 1 and 2 also skip. Otherwise it
        // downloads to the voice directory as id + ".amr". Success only logs; the row is not
        // updated here.
        if (!TextUtils.isEmpty(voiceMessage.getPath())) {
            File file = new File(voiceMessage.getPath());
            if (file.exists()) {
                //判断文件大小，如果大小相同则已下载完成
                if (file.length() == voiceMessage.getSize()) {
                    return;
                }
            }
        }
        final VoiceMessage message = voiceMessage;

        Log.d(TAG, "current voice message result --> " + voiceMessage.getResult());
        Log.d(TAG, "current voice message process --> " + voiceMessage.getProcess());

        if (voiceMessage.getProcess() == 1
                || voiceMessage.getProcess() == 2) {
            return;
        }
        File file = new File(AppDirectory.getVoiceDirectory(), voiceMessage.getId() + ".amr");
        JMToolkit.instance().getMessageManager().downloadMessageFile(voiceMessage.getId(), voiceMessage.getFileId(), file.getAbsolutePath(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d(TAG, "download voice onSuccess " + message.getId());
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                Log.d(TAG, "download voice onError " + message.getId() + " error " + error.getCode() +
                        " 时间 " + MessageDateFormat.getInstance().formatForChat(getAttachView().getAppContext(), message.getTime()));

            }
        });
    }



    /**
     * Adds a message received for this session; messages for other sessions are ignored. In the
     * foreground the session is marked read at once. Incoming messages (direction 0) go into
     * newMessagesMap, whose size becomes the remind count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageEvent receiveMessageEvent) {
        final BaseMessage baseMessage = receiveMessageEvent.getBaseMessage();
        if (getAttachView() != null && TextUtils.equals(baseMessage.getSession(), getAttachView().session())) {
            if (BackgroundPresenter.instance().isRunOnForeground()) {
                readMessage();
            }
            final MessageWrapper newWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
            // A quoting message is added only after the fetch of the quoted message ends, so its
            // wrapper appears without its reference only when that fetch fails.
            if (!TextUtils.isEmpty(baseMessage.getRefMessageId())) {
                JMToolkit.instance().getMessageManager().getMessageById(baseMessage.getRefMessageId(), new IJMCallback<BaseMessage, JMResult>() {
                    @Override
                    public void onSuccess(final BaseMessage result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newWrapper.setReferenceMessage(result);
                                addMessageWrapper(newWrapper);
                                Log.d(TAG, "receive message time -->" + baseMessage.getTime());
                                if (baseMessage instanceof VoiceMessage) {
                                    processVoice((VoiceMessage) baseMessage);
                                }
                                processWrapper();
                                processVoiceMessages();
                                processTextMessages();
                                if (getAttachView() != null) {
                                    if (baseMessage.getMessageDirection() == 0) {
                                        newMessagesMap.put(baseMessage.getId(), baseMessage);
                                    }
                                    getAttachView().notifyRemindView(newMessagesMap.values().size());
                                    getAttachView().onReceiveNewMessage();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult error) {
                        // A failed fetch passes a null reference, so the message is still added,
                        // without its quote.
                        onSuccess(null);
                    }
                });

            } else {
                // Without a quote, the row is added at once on the main thread.
                addMessageWrapper(newWrapper);
                Log.d(TAG, "receive message time -->" + baseMessage.getTime());
                if (baseMessage instanceof VoiceMessage) {
                    processVoice((VoiceMessage) baseMessage);
                }
                processWrapper();
                processVoiceMessages();
                processTextMessages();
                if (getAttachView() != null) {
                    if (baseMessage.getMessageDirection() == 0) {
                        newMessagesMap.put(baseMessage.getId(), baseMessage);
                    }
                    getAttachView().notifyRemindView(newMessagesMap.values().size());
                    getAttachView().onReceiveNewMessage();
                }
            }
        }
    }


    /**
     * Adds offline-delivered messages for this session that are not loaded yet. If the list has
     * rows, only messages newer than the first row's time are taken, and older ones are left to
     * paging. If the list is empty, all are taken. The passes and a full notify run only when
     * something was added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OfflineUpdateMessageEvent offlineUpdateMessageEvent) {
        Log.d(TAG, "OfflineUpdateMessageEvent");
        List<BaseMessage> baseMessages = offlineUpdateMessageEvent.getBaseMessages();
        if (getAttachView() != null && baseMessages != null && baseMessages.size() > 0) {
            boolean isNeedNotify = false;
            for (BaseMessage message : baseMessages) {
                if (message != null && TextUtils.equals(message.getSession(), getAttachView().session())) {
                    if (messageWrappers.size() > 0) {
                        long first = messageWrappers.get(0).getMessage().getTime();
                        if (first < message.getTime()) {
                            if (wrapperMap.get(message.getId()) == null) {
                                addMessageWrapper(MessageWrapper.from(message, getAttachView().getAppContext(), getAttachView().idType()));
                                isNeedNotify = true;
                            }
                        }
                    } else {
                        if (wrapperMap.get(message.getId()) == null) {
                            addMessageWrapper(MessageWrapper.from(message, getAttachView().getAppContext(), getAttachView().idType()));
                            isNeedNotify = true;
                        }
                    }
                }
            }
            if (isNeedNotify) {
                if (BackgroundPresenter.instance().isRunOnForeground()) {
                    readMessage();
                }
                processWrapper();
                processVoiceMessages();
                processTextMessages();
                getAttachView().notifyAdapterChanged();
            }
        }
    }



    /**
     * 收到消息已读通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeRecvMessageUnreadEvent event) {
        // Only logged; per-row unread counts come from ChangeUnreadNumberEvent.
        Log.d(TAG, "ChangeRecvMessageUnreadEvent-->" + event.getItems());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonManagerPresenter.CollectionEmoticonDeleteSuccess event){
        Log.d(TAG, "CollectionEmoticonDeleteSuccess");
        // Reloads the panels so the removed favourites disappear.
        loadEmoticons();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeUnreadNumberEvent event) {
        if (event == null) return;

        Log.d(TAG, "ChangeUnreadNumberEvent");
        if (event.getItems() == null || event.getItems().size() <= 0) return;

        List<ChangeUnreadNumberEvent.UnreadItem> items = event.getItems();

        // Each item carries a message id and an unread count. Unknown ids are skipped. A count of
        // 0 marks the row read; any count is stored on the row.
        for (int i = 0; i < items.size(); i++) {
            ChangeUnreadNumberEvent.UnreadItem item = items.get(i);
            if (item == null || TextUtils.isEmpty(item.getId())) continue;

            MessageWrapper messageWrapper = wrapperMap.get(item.getId());
            if (messageWrapper == null) continue;

            //无未读消息，认为对方已读
            messageWrapper.setRead(item.getCount() == 0);
            messageWrapper.setUnReadCount(item.getCount());

            IChattingView chattingView = getAttachView();
            if (chattingView != null) {
                chattingView.notifyAdapterItem(messageWrapper.getIndex());
            }
        }

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMessageEvent event) {
        if (event == null || event.getItems() == null || event.getItems().size() <= 0) return;

        Log.d(TAG, "DeleteMessageEvent-->" + event.getItems().size());

        // Each deleted id is cleared from the quote draft and the new-message count first, even
        // when its wrapper is not loaded.
        List<DeleteMessageEvent.Item> items = event.getItems();
        for (DeleteMessageEvent.Item item : items) {
            if (referenceMessage != null && TextUtils.equals(item.getId(), referenceMessage.getId())) {
                clearReferenceMessage();
            }
            newMessagesMap.remove(item.getId());
            // The row leaves the list, the map and the selection. Rows quoting it keep their
            // place, with a null quote.
            MessageWrapper messageWrapper = wrapperMap.remove(item.getId());
            if (messageWrapper != null) {
                messageWrappers.remove(messageWrapper);

                selectedMessageWrappers.remove(messageWrapper);
            }

            List<MessageWrapper> wrappers = referenceWrapperMap.get(item.getId());
            if (wrappers != null) {
                for (MessageWrapper wrapper : wrappers) {
                    wrapper.setReferenceMessage(null);
                }
            }
        }

        // Indexes shift after a removal, so the passes and a full notify run even when no loaded
        // row was deleted.
        processWrapper();
        processVoiceMessages();
        processTextMessages();

        if (getAttachView() != null) {
            getAttachView().notifyAdapterChanged();
        }
    }


    /**
     * Turns byte progress into a ProgressInfo on the row. Thumbnail transfers of images and videos
     * are ignored. A finished incoming file opens automatically while the view is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        if (event == null || TextUtils.isEmpty(event.getId())) return;

        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper != null && messageWrapper.getMessage() != null) {
            BaseMessage message = messageWrapper.getMessage();
            if (message instanceof ImageMessage) {
                if (TextUtils.equals(((ImageMessage) message).getThumbnailFileId(), event.getFileId())) {
                    return;
                }
            } else if (message instanceof VideoMessage) {
                if (TextUtils.equals(((VideoMessage) message).getThumbnailFileId(), event.getFileId())) {
                    return;
                }
            }

            int max;
            int progress;
            // Equal counts always give 100 of 100, even when both are zero.
            if (event.getTotal() == event.getNow()) {
                max = 100;
                progress = 100;
            } else if (event.getTotal() > Integer.MAX_VALUE) {
                long result = event.getTotal() / Integer.MAX_VALUE;
                if (result > Integer.MAX_VALUE) {
                    max = (int) (result / 10);
                    progress = (int) (event.getNow() / Integer.MAX_VALUE / 10);
                } else {
                    max = (int) (event.getTotal() / result / 10);
                    progress = (int) (event.getNow() / result / 10);
                }
            } else {
                // Totals that fit in an int are used unchanged.
                max = (int) event.getTotal();
                progress = (int) event.getNow();
            }
            ProgressInfo info = new ProgressInfo(progress, max, progress == max);
            // Overwrites whatever the obj slot held before.
            messageWrapper.setObj(info);

            if(info.isFinish() && (getAttachView() != null)){
                if(message instanceof FileMessage) {
                    Log.d(TAG, "getAttachView().isViewResumed()-->" + getAttachView().isViewResumed());
                    Log.d(TAG, "((FileMessage) message).getName()-->" + ((FileMessage) message).getName());
                    Log.d(TAG, "((FileMessage) message).getDirection()-->" + ((FileMessage) message).getDirection());
                }
            }
            // Opening needs a finished transfer, a FileMessage, a resumed view and direction 0.
            if (info.isFinish() && (message instanceof FileMessage) &&
                    (getAttachView() != null) &&
                    (getAttachView().isViewResumed()) &&
                    (((FileMessage) message).getDirection() == 0)) {
                File file = new File(((FileMessage) message).getPath());
                String type = FileManageUtils.getMIMEType(file);
                // The MIME type from the file name picks the viewer: video/mp4 goes to the video
                // viewer, audio/x-mpeg to the player, and anything else to the system handler.
                if (TextUtils.equals(type, "video/mp4")) {
                    VideoViewerActivity.startActivity(getAttachView().getAppContext(),
                            file.getAbsolutePath(), "", "", message.getId(), "", false, true);
                } else if (TextUtils.equals(type, "audio/x-mpeg")) {
                    PlayerActivity.startActivity(getAttachView().getAppContext(), file.getName(), file.getAbsolutePath(), "");
                } else {
                    FileManageUtils.openFileByType(getAttachView().getAppContext(), file);
                }
            }

            IChattingView chattingView = getAttachView();
            if (chattingView != null) {
                chattingView.notifyAdapterItem(messageWrapper.getIndex());
            }
        }
    }




    /**
     * 重新下载语音消息
     *
     * @param voiceMessage 语音消息
     */
    public void downloadVoiceFile(VoiceMessage voiceMessage) {
        // Goes through processVoice's checks, so a complete file or a process value of 1 or 2
        // starts nothing.
        processVoice(voiceMessage);
    }


    /**
     * Refuses to play during a call and shows a busy toast. Otherwise the player starts, and its
     * listener updates the rows.
     */
    public void playVoice(VoiceMessage voiceMessage) {
        if (getAttachView() == null) {
            return;
        }
        if (isOnCall()) {
            GzbToastUtils.show(getAttachView().getAppContext(), R.string.qx_callisbusy_tryitlater, 1);
            return;
        }
        mVoiceMsgAutoPlayer.play(voiceMessage);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SentMessageEvent event) {
        // Adds a message sent in this session. Its quote comes only from a loaded row; no fetch is
        // made, so quoting an unloaded message gives no reference.
        BaseMessage baseMessage = event.getBaseMessage();
        if (getAttachView() == null || (baseMessage == null)) {
            return;
        }
        if (TextUtils.equals(getAttachView().session(), baseMessage.getSession())) {
            Log.d(TAG, "sent message time -->" + baseMessage.getTime());
            String refMessageId = baseMessage.getRefMessageId();
            MessageWrapper wrapper = wrapperMap.get(refMessageId);
            MessageWrapper newWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(),
                    getAttachView().idType());
            if (wrapper != null) {
                newWrapper.setReferenceMessage(wrapper.getMessage());
            }
            addMessageWrapper(newWrapper);
            processWrapper();
            processVoiceMessages();
            processTextMessages();

            if (getAttachView() != null) {
                getAttachView().onSentMessage();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMessageStateEvent event) {
        // Updates the state in place and redraws one row. Order and flags are not recomputed.
        Log.d(TAG, "ChangeMessageStateEvent-->" + event.getId());
        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper == null) {
            return;
        }
        messageWrapper.getMessage().setState(event.getState());
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            attachView.notifyAdapterItem(messageWrapper.getIndex());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeFileStateEvent event) {
        // Copies transfer fields from the event into the loaded message, by message type. The id
        // written back is the one used for the lookup, so the map key stays valid.
        if (event == null || TextUtils.isEmpty(event.getId())) {
            return;
        }
        Log.d(TAG, "ChangeFileStateEvent-->" + event.getPath());
        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper == null) {
            return;
        }
        BaseMessage message = messageWrapper.getMessage();
        if (message instanceof FileMessage) {
            ((FileMessage)message).setProcess(event.getProcess());
            ((FileMessage)message).setResult(event.getResult());
            ((FileMessage)message).setPath(event.getPath());
            ((FileMessage)message).setUrl(event.getUrl());
            message.setId(event.getId());
        } else if (message instanceof VideoMessage) {
            // The event's file id decides the target: the main file if it matches the video's file
            // id, the thumbnail if it matches the thumbnail file id. If neither matches, only the id
            // below is written.
            if (TextUtils.equals(event.getFileId(), ((VideoMessage)message).getFileId())) {
                ((VideoMessage)message).setPath(event.getPath());
                ((VideoMessage)message).setUrl(event.getUrl());
                ((VideoMessage)message).setProcess(event.getProcess());
                ((VideoMessage)message).setResult(event.getResult());
            } else if (TextUtils.equals(event.getFileId(), ((VideoMessage)message).getThumbnailFileId())) {
                ((VideoMessage)message).setThumbnailPath(event.getPath());
                ((VideoMessage)message).setThumbnailUrl(event.getUrl());
                ((VideoMessage)message).setThumbnailProcess(event.getProcess());
                ((VideoMessage)message).setThumbnailResult(event.getResult());
            }
            message.setId(event.getId());
        } else if (message instanceof VoiceMessage) {
            ((VoiceMessage)message).setProcess(event.getProcess());
            ((VoiceMessage)message).setResult(event.getResult());
            ((VoiceMessage)message).setPath(event.getPath());
            ((VoiceMessage)message).setUrl(event.getUrl());
            message.setId(event.getId());
        } else if (message instanceof ImageMessage) {
            // For images, any file id other than the main one is treated as the thumbnail.
            if (TextUtils.equals(event.getFileId(), ((ImageMessage)message).getFileId())) {
                ((ImageMessage)message).setProcess(event.getProcess());
                ((ImageMessage)message).setResult(event.getResult());
                ((ImageMessage)message).setPath(event.getPath());
                ((ImageMessage)message).setUrl(event.getUrl());
            } else {
                ((ImageMessage)message).setThumbnailProcess(event.getProcess());
                ((ImageMessage)message).setThumbnailResult(event.getResult());
                ((ImageMessage)message).setThumbnailPath(event.getPath());
                ((ImageMessage)message).setThumbnailUrl(event.getUrl());
            }
            message.setId(event.getId());
        }
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            attachView.notifyAdapterItem(messageWrapper.getIndex());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageEvent event) {
        // Replaces a loaded message with its update. Quoting rows are refreshed first, a canceled
        // message also drops the quote draft, and then the row is reprocessed.
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            Log.i(TAG, "update message:" + event);
            if (event.getBaseMessage() instanceof VideoMessage) {
                VideoMessage videoMessage = ((VideoMessage)event.getBaseMessage());
                Log.i(TAG, "status:" + videoMessage.getResult() + ", path:" + videoMessage.getPath());
            }
            MessageWrapper messageWrapper = wrapperMap.get(event.getBaseMessage().getId());

            List<MessageWrapper> referenceWrappers = referenceWrapperMap.get(event.getBaseMessage().getId());
            if (referenceWrappers != null) {
                for (MessageWrapper wrapper : referenceWrappers) {
                    if (wrapper != null) {
                        wrapper.setReferenceMessage(event.getBaseMessage());
                        attachView.notifyAdapterItem(wrapper.getIndex());
                    }
                }
            }

            if (event.getBaseMessage().isCanceled() && referenceMessage != null
                    && TextUtils.equals(event.getBaseMessage().getId(), referenceMessage.getId())) {
                clearReferenceMessage();
            }
            if (messageWrapper != null) {
                messageWrapper.setMessage(event.getBaseMessage());
                processWrapper();
                processVoiceMessages();
                processTextMessages();
                attachView.notifyAdapterItem(messageWrapper.getIndex());
                // Each row's avatar rule compares it with the previous row, so a canceled message
                // also changes the next row, which is redrawn too.
                if (event.getBaseMessage().isCanceled() && messageWrapper.getIndex() < messageWrappers.size() - 1) {
                    attachView.notifyAdapterItem(messageWrapper.getIndex() + 1);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        // Only logged.
        Log.d(TAG, "UpdateVCardEvent-->" + event.getVCard().getName());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateChatRoomEvent event) {
        // Any room event that carries a room reruns init, whichever room it concerns. Input and
        // tips change only for this session's room: a dismissed room hides the input and shows the
        // dismiss tip, and an exited room shows the exited tip. Otherwise the input is shown and
        // the exited tip is hidden.
        if (event != null && event.getRoom() != null && getAttachView() != null) {
            Log.d(TAG, "UpdateChatRoomEvent-->" + event.getRoom().getSubject());
            init();
            //refresh group state when the group be dismissed
            if (TextUtils.equals(getAttachView().session(), event.getRoom().getId())) {
                if (event.getRoom().isGroupDismiss()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                    }
                } else if (event.getRoom().isExited()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                    }
                } else {
                    getAttachView().setInputMenuVisibility(View.VISIBLE);
                    getAttachView().setGroupExitedTipsViewVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateChatRoomEvent event) {
        // Handled the same way as UpdateChatRoomEvent.
        if (event != null && event.getRoom() != null && getAttachView() != null) {
            Log.d(TAG, "CreateChatRoomEvent-->" + event.getRoom().getSubject());
            init();
            if (TextUtils.equals(getAttachView().session(), event.getRoom().getId())) {
                if (event.getRoom().isGroupDismiss()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                    }
                } else if (event.getRoom().isExited()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                    }
                } else {
                    getAttachView().setInputMenuVisibility(View.VISIBLE);
                    getAttachView().setGroupExitedTipsViewVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteChatRoomEvent event) {
        // Closes the screen when this session's room is deleted.
        if (getAttachView() != null && TextUtils.equals(event.getId(), getAttachView().session())) {
            getAttachView().exitChatting();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        // Handles a call that connects to this session's intercom, recognised by the dialled
        // number "*93" plus the conference id. The chairman starts recording when a current call
        // exists and is not already recording. Then speaker mode is set and the conference is
        // queried again for its participants.
        Log.d(TAG, "CallConnectedEvent");
        if (event != null && event.getCall() != null) {
            SipPhoneCall call = event.getCall();
            if (mIntercom != null && TextUtils.equals("*93" + mIntercom.getConferenceId(), call.getCallNumberExtInfo().getCallNumber())) {
                // Only the chairman starts recording; the chairman is compared as a full JID of
                // IdType.USER against the own JID.
                if (TextUtils.equals(JMToolkit.instance().getSystemManager().makeFullJid(mIntercom.getChairman(), IdType.USER), JMToolkit.instance().getSystemManager().getMyJid())) {
                    boolean isRecoding = false;
                    String callId = "";
                    if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                        callId = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallId();
                        isRecoding = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().isRecording();
                    }

                    // An empty call id stops here, before speaker mode is set or the conference is
                    // queried again.
                    if (TextUtils.isEmpty(callId)) {
                        Log.e(TAG, "callId is null, can not record");
                        return;
                    }

                    if (!isRecoding) {
                        JMToolkit.instance().getConfManager().startCallRecord(mIntercom.getSerialNumber(), new IJMCallback<Void, JMResult>() {
                            @Override
                            public void onSuccess(Void result) {
                                Log.i(TAG, "start record success");
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                                Log.i(TAG, "start record failed." + jmResult);
                            }
                        });
                    }
                }
                JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(true);
                JMToolkit.instance().getConfManager().queryConference(mIntercom.getConferenceId(), mIntercom.getSerialNumber(), new IJMCallback<Conference, JMResult>() {
                    @Override
                    public void onSuccess(Conference conference) {
                        // The refreshed conference is stored on the callback thread. The
                        // participant count shown on the UI thread comes from it.
                        mIntercom = conference;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getAttachView() != null) {
                                    getAttachView().intercomCallConnected();
                                    getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_start_intercom), mIntercom.getParticipators().size());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult error) {
                    }
                });
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateParticipatorEvent event) {
        // For this conference only, keeps the intercom's participant list in step and updates the
        // speaker text and the tip.
        if (mIntercom == null || !TextUtils.equals(event.getConferenceId(), mIntercom.getConferenceId())) {
            return;
        }
        Participator participator = event.getParticipator();
        if (participator.isActive()) {
            // Participator equality decides membership, so a repeated event does not add a
            // participant twice.
            if (!mIntercom.getParticipators().contains(participator)) {
                mIntercom.getParticipators().add(participator);
            }
        } else {
            if (mIntercom.getParticipators().contains(participator)) {
                mIntercom.getParticipators().remove(participator);
            }
        }
        // Any participant other than self whose role is not audience is shown as talking, by name.
        // Otherwise the hold-to-talk hint is shown.
        if (participator.getRole() != MemberRole.ROLE_AUDIENCE && !TextUtils.equals(participator.getJid(), JMToolkit.instance().getSystemManager().getMyJid())) {
            JMToolkit.instance().getOrgManager().getSimpleVCard(participator.getJid(), new IJMCallback<SimpleVCard, JMResult>() {
                @Override
                public void onSuccess(final SimpleVCard result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().setCurrentSpeakerDesc(getAttachView().getActivity().getString(R.string.replenish_talking, result.getName()));
                            }
                        }
                    });
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        } else {
            if (getAttachView() != null) {
                getAttachView().setCurrentSpeakerDesc(getAttachView().getActivity().getString(R.string.message_toolbar_hold_to_talk));
            }
        }
        if (getAttachView() != null) {
            // Joined users see the participant count; others see the join prompt, with -1 as the
            // count.
            if (hadJoinIntercom()) {
                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_start_intercom), mIntercom.getParticipators().size());
            } else {
                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_click_join), -1);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConferenceEvent event) {
        // Clears the intercom when its serial number finishes. The view is not changed here.
        if (mIntercom != null && getAttachView() != null && TextUtils.equals(event.getSerialNumber(), mIntercom.getSerialNumber())) {
            mIntercom = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceStateEvent event) {
        // DISMISS of the current intercom clears it and hides the tips. Any CREATE event that does
        // not match the current intercom, including when none is set, queries again after 2000 ms.
        if (mIntercom != null && getAttachView() != null && TextUtils.equals(event.getSerialNumber(), mIntercom.getSerialNumber())) {
            if (event.getState() == ConferenceEventType.DISMISS) {
                mIntercom = null;
                if (getAttachView() != null) {
                    getAttachView().dismissIntercomTips();
                }
            }
        } else if (event.getState() == ConferenceEventType.CREATE) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    queryIntercom();
                }
            }, 2000);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceEvent event) {
        Log.d(TAG, "UpdateConferenceEvent");
        // Replaces the stored conference when its id matches.
        if (mIntercom != null && TextUtils.equals(event.getConference().getConferenceId(), mIntercom.getConferenceId())) {
            mIntercom = event.getConference();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationPresenter.UnReadCountEvent event) {
        // Each event cancels the pending count and schedules a new one 500 ms later. Events less
        // than 500 ms apart therefore end in one getUnReadCount.
        removeUiThreadRunnables(getUnReadCountRunnable);
        runOnUiThreadDelayed(getUnReadCountRunnable, 500);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateShadowNoticeEvent event) {
        // Every notice event reloads this session's notices, whichever session the event concerns.
        getShadowNoticesBySession();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateShadowNoticeEvent event) {
        getShadowNoticesBySession();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteShadowNoticeEvent event) {
        getShadowNoticesBySession();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeMessageEvent event) {
        // Once synchronization reports the complete count equal to the total for this session, the
        // next page is loaded.
        if (getAttachView() == null) return;
        if (TextUtils.equals(event.getSession(), getAttachView().session())) {
            if (TextUtils.equals(event.getTotalCount(), event.getCompleteCount())) {
                //reload messages once all history messages of this session are synchronized
                loadMoreMessages();
            }
        }
    }


    public void sendTextMessage() {
        // Sends the input text as a TextMessage. Null text sends nothing, but empty text is sent.
        // The row arrives through SentMessageEvent.
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }
        String messageContent = chattingView.textMessageContent();
        if (messageContent == null) {
            return;
        }
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(messageContent);
        textMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
        textMessage.setSession(chattingView.session());
        // A quote adds the quoted id, sender and time (as decimal text), mentions the quoted
        // sender and clears the quote draft.
        if (referenceMessage != null) {
            textMessage.setRefMessageId(referenceMessage.getId());
            textMessage.setRefSenderId(referenceMessage.getSender());
            textMessage.setRefTimestamp(String.valueOf(referenceMessage.getTime()));
            ArrayList<String> atUserIds = new ArrayList<>();
            atUserIds.add(textMessage.getRefSenderId());
            textMessage.setAtUserIds(atUserIds);
            clearReferenceMessage();
        }
        // Mentions replace the quote's id list. Ids are collected in order up to and including the
        // first "all", which also sets atAll: [A, all, B] gives [A, all], and B is left out.
        if (atUsers.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (SimpleVCard card : atUsers) {
                ids.add(card.getJid());
                if (TextUtils.equals("all", card.getJid())) {
                    textMessage.setAtAll(true);
                    break;
                }
            }
            textMessage.setAtUserIds(ids);
            atUsers.clear();
        }

        JMToolkit.instance().getMessageManager().sendMessage(textMessage);
    }


    public BaseMessage getReferenceMessage() {
        return referenceMessage;
    }


    public BaseMessage getFirstUnReadMessage() {
        return firstUnReadMessage;
    }


    public void clearReferenceMessage() {
        IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        // The field is cleared only after the layout is hidden, and only when a view is attached.
        view.dismissReferenceLayout();
        referenceMessage = null;
    }


    /**
     * 发送话音消息
     */
    public void sendVoiceMessage(String path, int length) {
        // Sends a recorded voice file; a missing or empty file sends nothing. The size comes from
        // the file on disk.
        IChattingView view = getAttachView();
        File file = new File(path);
        if (view == null || !file.exists() || file.length() == 0) {
            return;
        }

        VoiceMessage message = new VoiceMessage();
        message.setPath(path);
        message.setLength(length);
        message.setSize(file.length());
        message.setSender(JMToolkit.instance().getSystemManager().getMyJid());
        message.setSession(view.session());

        JMToolkit.instance().getMessageManager().sendMessage(message);
    }




    /**
     * 发送表情包消息
     *
     * @param emojicon 表情包
     */
    public void sendEmoticonMessage(final GzbEmojicon emojicon) {
        // Package emoticons are sent as an EmoticonMessage carrying package id, content and
        // identity code. Others, such as favourites and the manage tile, are fetched through Glide
        // on the io scheduler and sent as images. If neither a resource nor a path is set, no
        // target is made and nothing is sent.
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        if (!TextUtils.isEmpty(emojicon.getEmoticonPkgId())) {
            EmoticonMessage message = new EmoticonMessage();
            message.setPackageId(emojicon.getEmoticonPkgId());
            message.setContent(emojicon.getEmojiText());
            message.setEmoticonId(emojicon.getIdentityCode());
            message.setSender(JMToolkit.instance().getSystemManager().getMyJid());
            message.setSession(chattingView.session());

            JMToolkit.instance().getMessageManager().sendMessage(message);
        } else {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    FutureTarget<File> target = null;
                    if (emojicon.getBigIcon() != 0) {
                        target = Glide.with(getAttachView().getAppContext()).load(emojicon.getBigIcon()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    } else if (!TextUtils.isEmpty(emojicon.getBigIconPath())) {
                        target = Glide.get(getAttachView().getAppContext()).getRequestManagerRetriever().get(getAttachView().getAppContext()).downloadOnly().load(emojicon.getBigIconPath()).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    if (target != null) {
                        File bigExpressionFile = null;
                        try {
                            bigExpressionFile = target.get();
                        } catch (Exception e) {
                            Log.e(TAG, "send big expression image fail!", e);
                        } finally {
                            // The target is cancelled in finally, whether or not get succeeded. A
                            // missing or empty file ends the stream with an error, which the
                            // observer ignores.
                            target.cancel(true);
                            if (bigExpressionFile != null && bigExpressionFile.length() > 0) {
                                emitter.onNext(bigExpressionFile);
                            } else {
                                emitter.onError(new Exception("send big expression image fail!"));
                            }
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            if (file != null && file.exists() && file.isFile()) {
                                // Only the bounds from the options are used, as the width and
                                // height of the image message.
                                BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(file.getAbsolutePath(), 1000000);
                                sendImageMessage(file.getAbsolutePath(), file.getName(), file.length(), bitmapOptions.outWidth,
                                        bitmapOptions.outHeight, false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }



    /**
     * 发送 图片 消息
     *
     * @param imgPath 图片 路径
     * @param name    图片 名
     * @param length  图片 长度
     * @param width   宽
     * @param height  高
     */
    public void sendImageMessage(String imgPath, String name, long length, int width, int height,
                                 boolean isHightQuality) {
        // Images longer than "image.asFileLimit" are sent as files. Because the test is strict,
        // with the default limit a length of 10485761 goes as a file and 10485760 as an image.
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }
        // 超过一定长度的图片以文件形式进行发送
        long imageLimit = JMToolkit.instance().getSystemManager().getGeneralConfig("image.asFileLimit", 10485760);
        if (length > imageLimit) {
            sendFileMessage(imgPath, name, length);
        } else {
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setPath(imgPath);
            imageMessage.setName(name);
            imageMessage.setSize(length);
            imageMessage.setWidth(width);
            imageMessage.setHeight(height);
            imageMessage.setHighQuality(isHightQuality);

            imageMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
            imageMessage.setSession(chattingView.session());

            JMToolkit.instance().getMessageManager().sendMessage(imageMessage);
        }
    }


    /**
     * 发送 文件 消息
     *
     * @param filePath 文件 路径
     * @param name     文件名字
     * @param size     文件 size
     */
    public void sendFileMessage(String filePath, String name, long size) {
        // An empty "maxUploadFileSize" setting means no limit. A larger file shows a toast with
        // the converted limit and is not sent.
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        String maxUpFileSize = JMToolkit.instance().getSystemManager().getUserStringConfig(
                "plugin.eim.virtualFS.offline.maxUploadFileSize", "");
        if (!TextUtils.isEmpty(maxUpFileSize) && size > Long.valueOf(maxUpFileSize)) {
            chattingView.toastTips(getAttachView().getActivity().getString(R.string
                    .file_management_send_file_size, FileUtils.convertSize(Long.valueOf
                    (maxUpFileSize))));
            return;
        }

        FileMessage fileMessage = new FileMessage();
        fileMessage.setName(name);
        fileMessage.setSize(size);
        fileMessage.setPath(filePath);
        fileMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
        fileMessage.setSession(chattingView.session());

        JMToolkit.instance().getMessageManager().sendMessage(fileMessage);
    }



    /**
     * 发送 视频 消息
     *
     * @param videoPath  视频 路径
     * @param length     时长
     * @param videoSize  视频大小
     * @param thumbnail  缩略图路径
     * @param thumbWidth 略图宽
     * @param thumbHight 略图高
     */
    public void sendVideoMessage(String videoPath, String thumbnail, long videoSize, int length,
                                 long thumbSize, int thumbWidth, int thumbHight) {
        // A video over the temp limit goes through sendFileMessage, which then applies its own
        // upload limit as well.
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        // 超过指定大小的视频以文件形式进行发送
        String tempVideoLimit = JMToolkit.instance().getSystemManager().getUserStringConfig(
                "plugin.eim.virtualFS.temp.maxUploadFileSize", "");
        if (!TextUtils.isEmpty(tempVideoLimit) && videoSize > Long.valueOf(tempVideoLimit)) {
            sendFileMessage(videoPath, new File(videoPath).getName(), videoSize);
            return;
        }

        VideoMessage message = new VideoMessage();
        message.setLength(length);
        message.setPath(videoPath);
        message.setThumbnailPath(thumbnail);
        message.setSize(videoSize);
        message.setSender(JMToolkit.instance().getSystemManager().getMyJid());
        message.setSession(chattingView.session());

        message.setThumbnailSize(thumbSize);
        message.setThumbnailWidth(thumbWidth);
        message.setThumbnailHeight(thumbHight);

        JMToolkit.instance().getMessageManager().sendMessage(message);
    }



    /**
     * 添加要转发的消息
     */
    public void addForwardMessageId(String... messageId) {
        // Replaces the forward queue. The lock is on the class, so it is shared by every instance.
        if (messageId == null || messageId.length <= 0) {
            return;
        }
        synchronized (ChattingPresenter.class) {
            forwardMessageIds.clear();
            forwardMessageIds.addAll(Arrays.asList(messageId));
        }
    }


    /**
     * 转发消息给指定会话
     */
    public void forwardMessage(final String... sessions) {
        // Forwards queued messages one at a time to the given sessions. Each success removes the
        // head and forwards the next with the same callback; when the queue is empty, the success
        // toast shows. For [a, b, c] that is three requests, then one toast. An error shows the
        // failure toast and stops, and unsent ids stay queued.
        if (forwardMessageIds.size() == 0) {
            return;
        }

        final String messageId = forwardMessageIds.get(0);
        JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                synchronized (ChattingPresenter.class) {
                    forwardMessageIds.remove(0);
                }
                if (forwardMessageIds.size() > 0) {
                    String messageId = forwardMessageIds.get(0);
                    JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), this);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().toastTips(getAttachView().getActivity().getString(R.string.forward_success));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().toastTips(getAttachView().getActivity().getString(R.string.forwarding_error));
                        }
                    }
                });
            }
        });
    }


    /**
     * 设置未读消息为已读
     */
    public void readMessage() {
        if (getAttachView() == null) {
            return;
        }

        // Marks the whole session read. The result is ignored.
        JMToolkit.instance().getMessageManager().readMessages(getAttachView().session(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


    /**
     * Sums unread counts over every conversation, not only this one (3 + 0 + 5 = 8), and shows the
     * sum on the UI thread.
     */
    private void getUnReadCount() {
        JMToolkit.instance().getConversationManager().getAllConversations(new IJMCallback<List<Conversation>, JMResult>() {
            @Override
            public void onSuccess(final List<Conversation> result) {
                int unReadCount = 0;
                for (Conversation conversation : result) {
                    int unread = conversation.getUnread();
                    unReadCount += unread;
                }
                final int unReadNum = unReadCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            Log.d(TAG, "getUnReadCount");
                            getAttachView().setUnReadCount(unReadNum);
                        }
                    }
                });

            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


    /**
     * 设置 话音 为已 读
     */

    public void readVoiceMessage(String messageId) {
        // Marks the voice as played only when a view is attached.
        IChattingView chattingView = getAttachView();
        if (chattingView != null) {
            JMToolkit.instance().getMessageManager().setVoiceMessagePlayed(messageId);
        }
    }


    /**
     * 删除 消息
     */
    public void deleteMessages(String... messageIds) {
        // Requests deletion. Rows change only when DeleteMessageEvent comes back.
        if (getAttachView() == null) {
            return;
        }
        JMToolkit.instance().getMessageManager().deleteMessages(getAttachView().session(), messageIds);
    }


    /**
     * 消息重发
     */
    public void resendMessage(String messageId) {
        // Needs a view and a non-empty id.
        if (getAttachView() == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        JMToolkit.instance().getMessageManager().resendMessage(messageId);
    }


    /**
     * 设置要引用的消息
     */
    public void setReferenceMessage(BaseMessage msg) {
        // Only stores the quote; sendTextMessage reads it when sending.
        referenceMessage = msg;
    }




    /**
     * 取消传输文件
     *
     * @param messageId       消息id
     * @param attachmentIndex 附件的文件索引
     */
    public void cancelSendFile(String messageId, String attachmentIndex) {
        // The result is only logged.
        JMToolkit.instance().getMessageManager().cancelMessageFileTransfer(messageId, attachmentIndex, new IJMCallback<Void, JMResult>() {

            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "cancel download file onSuccess");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "cancel download file onError");
            }
        });
    }


    /**
     * 撤回消息
     */
    public void recallMessage(final BaseMessage baseMessage) {
        // Only a message in state 0 is sent for recall; any other state shows the failure toast.
        // Success only logs, and rows are not changed here.
        if (getAttachView() == null) {
            return;
        }

        if (baseMessage.getState() != 0) {
            getAttachView().errorToastTips(getAttachView().getContext().getString(R.string.recall_failed));
            return;
        }


        List<String> messageIds = new ArrayList<>();
        messageIds.add(baseMessage.getId());

        JMToolkit.instance().getMessageManager().recallMessage(messageIds, getAttachView().session(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "撤回消息成功");
            }

            @Override
            public void onError(final JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            getAttachView().errorToastTips(error.getMessage());
                        } else {
                            getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.recall_failed));
                        }
                    }
                });
            }
        });

    }


    /**
     * 切换多选模式
     */
    public void toggleMultiSelectMode() {
        // Entering enables the bottom actions only if a selection is left over. Leaving unchecks
        // and clears every selected row.
        if (getAttachView() == null) {
            return;
        }

        MessageWrapper.isMultiSelectMode = !MessageWrapper.isMultiSelectMode;

        if (MessageWrapper.isMultiSelectMode) {
            if (selectedMessageWrappers.size() > 0) {
                getAttachView().enableBottomAction();
            } else {
                getAttachView().disableBottomAction();
            }

            getAttachView().showMultiSelectMode();
            getAttachView().notifyAdapterChanged();
        } else {


            for (MessageWrapper selectedMessageWrapper : selectedMessageWrappers) {
                selectedMessageWrapper.setChecked(false);
            }
            selectedMessageWrappers.clear();

            getAttachView().dismissMultiSelectMode();
            getAttachView().notifyAdapterChanged();
        }
    }


    /**
     * Returns the field itself, so callers that change it change the presenter's selection.
     */
    public List<MessageWrapper> getSelectedMessageWrappers() {
        return selectedMessageWrappers;
    }


    public List<String> getForwardMessageIds() {
        return forwardMessageIds;
    }


    public Map<String, MessageWrapper> getWrapperMap() {
        return wrapperMap;
    }


    public Map<String, BaseMessage> getNewMessagesMap() {
        return newMessagesMap;
    }


    /**
     * Returns the field itself, not a copy.
     */
    public List<MessageWrapper> getMessageWrappers() {
        return messageWrappers;
    }


    /**
     * Looks up any jid, not only this session.
     */
    public int getJidType(String sesisonId) {
        return JMToolkit.instance().getSystemManager().getJidType(sesisonId);
    }


    public boolean isOnlinePreviewEnable() {
        return isOnlinePreviewEnable;
    }



    /**
     * Any current SIP call counts as being on a call.
     */
    public boolean isOnCall() {
        return JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null;
    }


    /**
     * Asks for a preview URL by message id, file id and name, then opens it. Images pass their
     * image id and videos pass a fixed name. Other types make no request, and errors are ignored.
     */
    public void openOnlinePreview(BaseMessage baseMessage) {
        IJMCallback<String, JMResult> callback = new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                if (getAttachView() == null) {
                    return;
                }
                OpenUrlUtils.openUrl(getAttachView().getAppContext(), result, true);
            }

            @Override
            public void onError(JMResult error) {

            }
        };

        if (baseMessage instanceof ImageMessage) {
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((ImageMessage) baseMessage).getImageId(), ((ImageMessage) baseMessage).getName(), callback);
        } else if (baseMessage instanceof FileMessage) {
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((FileMessage) baseMessage).getFileId(), ((FileMessage) baseMessage).getName(), callback);
        } else if (baseMessage instanceof VideoMessage) {
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((VideoMessage) baseMessage).getFileId(), "小视频.mp4", callback);
        }
    }


    public void openOnlinePreview(MessageWrapper messageWrapper) {
        // Does nothing for null.
        if (messageWrapper == null) {
            return;
        }

        BaseMessage baseMessage = messageWrapper.getMessage();

        openOnlinePreview(baseMessage);
    }


    /**
     * jidType is looked up once while it is -1 and cached after that. With no view attached, the
     * cached value is returned as it is. A view over several sessions (the backlog) has no session
     * and gives its own id type.
     */
    public int getSessionIdType() {
        if (getAttachView() == null) {
            return jidType;
        }
        if (jidType == -1) {
            jidType = getAttachView().session() == null ? getAttachView().idType()
                    : JMToolkit.instance().getSystemManager().getJidType(getAttachView().session());
        }
        return jidType;
    }


    public void onAvatarLongClick(MessageWrapper messageWrapper) {
        if (messageWrapper.getMessage() == null ||
                !CompositeInfoController.getInstance().getCompositeInfo().containsKey(messageWrapper.getMessage().getSender())) {
            return;
        }
        Object object = CompositeInfoController.getInstance().getCompositeInfo().get(messageWrapper.getMessage().getSender());
        if (getAttachView() != null && object instanceof SimpleVCard) {
            getAttachView().onAvatarLongClick(((SimpleVCard) object).getName());
            atUsers.add((SimpleVCard) object);
        }
    }



    // 检查各类型session右上角功能按钮是否可用
	public void checkActionAvailable() {
		IChattingView v = getAttachView();
		if (v == null) {
			return;
		}

        int idType = v.idType();
        final String session = v.session();
        // IdType.USER always shows both buttons without a lookup. CHAT_ROOM and PUBLIC_ACCOUNT
        // update them only after an async lookup.
        switch (idType) {
        case IdType.USER:
            v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
            v.callActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_call);
            break;
        case IdType.CHAT_ROOM:
            JMToolkit.instance().getChatRoomManager().getChatRoomById(session, new IJMCallback<ChatRoom, JMResult>() {
                @Override
                public void onSuccess(final ChatRoom result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A room bound to an app (agent id and app URL both set) also shows
                            // the web app's name as extra info. The settings button is visible
                            // either way.
                            if (TextUtils.isEmpty(result.getAgentID()) || TextUtils.isEmpty(result.getAppURL())) {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                            } else {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                                String appJid = JMToolkit.instance().getSystemManager().makeFullJid(result.getAgentID(), IdType.WEB_APP);
                                JMToolkit.instance().getWebAppManager().getWebAppInfo(appJid, new IJMCallback<WebAppInfo, JMResult>() {
                                    @Override
                                    public void onSuccess(WebAppInfo result) {
                                        if (result != null && !TextUtils.isEmpty(result.getName())) {
                                            v.setExtraInfo(result.getName());
                                        }
                                    }

                                    @Override
                                    public void onError(JMResult error) {

                                    }
                                });
                            }
                            // The call button needs conferences enabled and a room that is not
                            // deleted.
                            boolean callEnable = result.isConfEnabled() && !result.isDeleted();
                            v.callActionButtonVisibility(callEnable ? View.VISIBLE : View.GONE, R.drawable.ic_icon_call);

                            // A dismissed or exited room hides the input and shows the matching
                            // tip.
                            if (result.isGroupDismiss()) {
                                if (getAttachView() != null) {
                                    getAttachView().setInputMenuVisibility(View.INVISIBLE);
                                    getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                                }
                            } else if (result.isExited()) {
                                if (getAttachView() != null) {
                                    getAttachView().setInputMenuVisibility(View.INVISIBLE);
                                    getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                                }
                            }

                        }
                    });
                }

                @Override
                public void onError(final JMResult error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed room lookup hides the call button and disables the input.
                            if (v != null) {
                                v.callActionButtonVisibility(View.GONE, R.drawable.ic_icon_call);
                                v.disableInputMenu();
                            }
                        }
                    });
                }
            });
            break;
        case IdType.PUBLIC_ACCOUNT:
            JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(session, new IJMCallback<PublicAccount, JMResult>() {
                @Override
                public void onSuccess(final PublicAccount result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
	                        PublicAccount account = result;
                            // The interactive flag is compared as text, so any value other than
                            // "true" disables input.
                            if ((result != null) && !TextUtils.equals(result.getIsInteractive(), String.valueOf(true))) {
                                v.disableInputMenu();
                            }

                            // update voip status
                            if (result != null && !TextUtils.isEmpty(result.getCallNum())) {
                                v.callActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_call);
                            } else {
                                v.callActionButtonVisibility(View.GONE, 0);
                            }
                            // A session id containing "systemnotify" hides both buttons, whatever
                            // the account lookup returned.
                            if (session.contains("systemnotify")) {
                                v.settingActionButtonVisibility(View.GONE, 0);
                                v.callActionButtonVisibility(View.GONE, 0);
                            } else {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                            }

                        }
                    });
                }

                @Override
                public void onError(final JMResult error) {

                }
            });
            break;
        // IdType.WEB_APP sessions are read-only, with no call, no settings and no input.
        case IdType.WEB_APP:
            v.callActionButtonVisibility(View.GONE, 0);
            v.settingActionButtonVisibility(View.GONE, R.drawable.ic_icon_more);
            v.disableInputMenu();
            break;
        case IdType.VISITOR:
            v.callActionButtonVisibility(View.GONE, 0);
            v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
            break;
        default:
            break;
        }
	}



	/**
	 * Builds the long-click menu. localMenu holds the built-in string ids for the message type.
	 * The shown labels are those labels, then the extension names, then delete, so the label array
	 * is longer than localMenu by the number of extensions plus one.
	 */
	public void handleMessageLongClick(BaseMessage message) {
        if (message == null || getAttachView() == null) return;
        String jidMy = JMToolkit.instance().getSystemManager().getMyJid();
        if (TextUtils.isEmpty(jidMy)) return;
		List<Integer> itemList = new ArrayList<>();
		// Recall is offered only for messages whose sender is our own JID, and only in session
		// types USER, CHAT_ROOM, PUBLIC_ACCOUNT and VISITOR.
		boolean isSendMessage = TextUtils.equals(message.getSender(), jidMy);
        if (message instanceof TextMessage || message instanceof RichTextMessage) {
            itemList.add(R.string.copy);
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof EmoticonMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof ImageMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
			// With online preview on, images offer neither save nor stickers.
			if (!isOnlinePreviewEnable) {
				itemList.add(R.string.save);
			}
			if (!isOnlinePreviewEnable) itemList.add(R.string.stickers);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof VoiceMessage) {
            MessageWrapper messageWrapper = wrapperMap.get(message.getId());
            // Voice rows offer convert or fold only when the row is loaded and in state 0. Fold is
            // offered when the transcript is expanded and the status is not UNTRANSLATED;
            // otherwise convert is offered.
            if (messageWrapper != null && message.getState() == 0) {
                if (messageWrapper.isExpandTranslatedText() && messageWrapper.getTranslatingStatus() != MessageWrapper.TranslatingStatus.UNTRANSLATED) {
                    itemList.add(R.string.message_pack_up_text);
                } else {
                    itemList.add(R.string.message_convert_to_text);
                }
            }
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof VideoMessage) {
            itemList.add(R.string.qx_silenceplay);
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof FileMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == IdType.USER || getAttachView().idType() == IdType.PUBLIC_ACCOUNT
                    || getAttachView().idType() == IdType.VISITOR || getAttachView().idType() == IdType.CHAT_ROOM)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof FunctionMessage || message instanceof NewsMessage) {
            // Function and news messages offer only multi-select, plus delete.
            itemList.add(R.string.multi_select);
        }
        Integer[] localMenu = itemList.toArray(new Integer[itemList.size()]);
        List<String> menuItems = getMenuItems(localMenu);
        // The array has one extra slot for delete, so it always has at least one item.
        String[] items = menuItems.toArray(new String[menuItems.size() + 1]);
        items[menuItems.size()] = getAttachView().getContext().getString(R.string.delete);
        if (items.length > 0) {
            getAttachView().showMessageLongClickDialog(items, localMenu, message);
        }
	}


    public void handleActionCall(final View v) {
		if (getAttachView() == null) {
			return;
		}
		// A USER call uses the cached peer card's SIP account. Without a card, it fetches one and
		// calls itself again from the callback.
		if (getAttachView().idType() == IdType.USER) {
			if (targetUserVCard != null) {
				if (getAttachView() != null) {
					CallNumber callNumber = new CallNumber();
					callNumber.setCallNumber(targetUserVCard.getSipAccount());
					callNumber.setUserName(targetUserVCard.getName());
					callNumber.setUserAvatar(targetUserVCard.getThumbnailAvatarUrl());
					callNumber.setShowMode(targetUserVCard.getMobileShowMode().getName());
					callNumber.setUserId(targetUserVCard.getJid());
					callNumber.setNumberAttrId("sipAccount");
					CallUtils.sipCall(getAttachView().getAppContext(), callNumber);
				}
			} else {
				JMToolkit.instance().getOrgManager().getVCard(getAttachView().session(), false, new IJMCallback<VCard, JMResult>() {
					@Override
					public void onSuccess(VCard result) {
						targetUserVCard = result;
						handleActionCall(v);
					}

					@Override
					public void onError(JMResult error) {

					}
				});
			}
		} else if (getAttachView().idType() == IdType.CHAT_ROOM) {
			// A room call opens the meeting picker with self and the room members preselected.
			JMToolkit.instance().getChatRoomManager().getChatRoomById(getAttachView().session(), new IJMCallback<ChatRoom, JMResult>() {
				@Override
				public void onSuccess(ChatRoom result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getAttachView() != null) {
								// 调起选人界面开启群组会议
								List<ChatRoom.ChatRoomMember> users = result.getUsers();
								ArrayList<String> ids = new ArrayList<>();
								CopyOnWriteArrayList<SelectResult> selectResults = new CopyOnWriteArrayList<>();
                                // Own jid comes first, then the members without self.
                                // selectResults holds only the other members.
                                ids.add(JMToolkit.instance().getSystemManager().getMyJid());
								for (ChatRoom.ChatRoomMember member:users) {
									if(TextUtils.equals(member.getId(), JMToolkit.instance().getSystemManager().getMyJid())){
										continue;
									}

									selectResults.add(SelectResult.ChatRoomMember2SelectResult(member));

									ids.add(member.getId());
								}

								SelectViewParameter.Builder builder = new SelectViewParameter.Builder(getAttachView().getActivity());
								builder.withSupportRecentContacts(0);
								builder.isSupportDepartment(true);
								builder.isSupportLocalContact(true);
								builder.isSupportUserGroup(true);
								builder.isSupportChatroom(true);
								builder.isSupportMultipleNodeOrg(true);
								builder.isSupportNumber(true);
								builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL);
								builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
								// 当前用户始终选中且不可取消
								String mid = JMToolkit.instance().getSystemManager().getMyJid();
								ArrayList<String> unCancelableJidList = new ArrayList<String>();
								if (unCancelableJidList.isEmpty()) {
									unCancelableJidList = new ArrayList<String>();
								}
								if(!unCancelableJidList.contains(mid)){
									unCancelableJidList.add(0, mid);
								}
								// Own jid is passed alone with the first flag and the members with
								// the second. Per the comment above, self stays selected and
								// cannot be removed.
								builder.withSelectedJidList(unCancelableJidList, false);
								//选中的用户，可以是群组成员列表
								builder.withSelectedJidList(ids, true);

								// The picker receives the member results through SelectUtils.
								SelectUtils.setSelectResult(selectResults);

								// Member limits come from config, with defaults 64 and 3.
								int iMax = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
								int iMin = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.minCount", 3);
								builder.withMax(iMax);
								builder.withMin(iMin);
								builder.setEntranceEnum(EntranceEnum.ENUM_MEETING_CONFIR);
								SelectViewParameter tempParam = builder.build();

								MeetingConfirmActivity.startActivity(getAttachView().getActivity(), tempParam, -1);
							}
						}
					});
				}

				@Override
				public void onError(JMResult error) {

				}
			});
		} else if (getAttachView().idType() == IdType.PUBLIC_ACCOUNT) {
			// A public account is called only when it has a call number. Other id types place no
			// call.
			JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(getAttachView().session(), new IJMCallback<PublicAccount, JMResult>() {
				@Override
				public void onSuccess(PublicAccount result) {
					if (result != null && !TextUtils.isEmpty(result.getCallNum())) {
						CallNumber callNumber = new CallNumber();
						callNumber.setCallNumber(result.getCallNum());
						callNumber.setUserName(result.getName());
						callNumber.setShowMode(ShowMode.SHOW.getName());
						callNumber.setUserId(result.getJid());
						callNumber.setUserAvatar(result.getIcon());
						callNumber.setNumberAttrId("sipAccount");
						CallUtils.sipCall(getAttachView().getActivity(), callNumber);
					}
				}

				@Override
				public void onError(JMResult error) {

				}
			});
		}
	}


    /**
     * A room bound to an app opens its app URL instead of the settings screen. Otherwise the title
     * passed on is the peer name, else the room subject, else the default label.
     */
    public void handleActionSetting() {
        IChattingView mView = getAttachView();
		if (mView == null) return;
        //群组为应用,有webapp点击跳相应webapp
        if (targetChatRoom != null && !TextUtils.isEmpty(targetChatRoom.getAppURL()) && !TextUtils.isEmpty(targetChatRoom.getAgentID())) {
            OpenUrlUtils.openUrl(mView.getAppContext(), targetChatRoom.getAppURL(), true);
            return;
        }
        String sessionName = mView.getActivity().getString(R.string.qx_sessionset);
        if (targetUserVCard != null) {
            sessionName = targetUserVCard.getName();
        } else if (targetChatRoom != null) {
            sessionName = targetChatRoom.getSubject();
        }
        ChattingSettingActivity.startActivity(mView.getActivity(), mView.session(), sessionName, mView.idType());
    }


    public void handleFunctionMessageClick(String appId, String Url) {
        if (getAttachView() != null) {
            // appId is not used; the URL opens inside the app.
            OpenUrlUtils.openUrl(getAttachView().getAppContext(), Url, true);
        }
    }


    //重新编辑消息,实现就是将这条消息的内容设置到输入框,并且删除这一条消息
    public void handleReEditMessage(final TextMessage message) {
		// The input is filled before the deletion request. The row itself goes away when
		// DeleteMessageEvent arrives.
		IChattingView mView = getAttachView();
		if (mView != null) {
            mView.setInputMenuEditText(message.getContent());
        }
        deleteMessages(message.getId());
    }


	public void handleTextLinkClick(String s, String url) {
		if (getAttachView() == null || getAttachView().getActivity() == null) {
			return;
		}
		// tel: links are refused during a call. Numbers containing "*93" go straight to call
		// control; other numbers open the call menu, from the Fragment when the view is one.
		if (url.startsWith("tel:")) {
			if (isOnCall()) {
				GzbToastUtils.show(getAttachView().getAppContext(), R.string.conf_running_tips, Toast.LENGTH_LONG);
				return;
			}
			// Removes every "tel:" in the URL, not only the prefix.
			String phonenum = url.replace("tel:", "");
			CallNumber callNumber = new CallNumber();
			callNumber.setCallNumber(phonenum);
			callNumber.setShowMode(ShowMode.SHOW.getName());
			callNumber.setNumberAttrId("mobile");
			if (phonenum.contains("*93")) {
				CallActivity.startActivityForCallControl(getAttachView().getAppContext(), callNumber);
			} else {
				if (getAttachView() instanceof Fragment) {
					CallUtils.showCallMenu((Fragment) getAttachView(), callNumber);
				} else {
					CallUtils.showCallMenu(getAttachView().getAppContext(), callNumber);
				}
			}
		} else {
			// Any other URL opens in AppWebViewActivity under the "web_url" key.
			Bundle bundle = new Bundle();
			bundle.putString("web_url", url);
			getAttachView().getActivity().startActivity(IntentUtils.openWebView(getAttachView().getActivity(),
					AppWebViewActivity.class, bundle));
		}
	}


	/**
	 * Toggles a row in or out of the selection by equality, keeping selection order. The bottom
	 * actions follow whether anything is selected.
	 */
	public void toggleMessageCheckState(MessageWrapper messageWrapper) {
        if (!selectedMessageWrappers.contains(messageWrapper)) {
            selectedMessageWrappers.add(messageWrapper);
            messageWrapper.setChecked(true);
        } else {
            selectedMessageWrappers.remove(messageWrapper);
            messageWrapper.setChecked(false);
        }
        if (getAttachView() != null) {
            getAttachView().notifyAdapterItem(messageWrapper.getIndex());
            if (selectedMessageWrappers.size() > 0) {
                getAttachView().enableBottomAction();
            } else {
                getAttachView().disableBottomAction();
            }
        }
    }


    //长按菜单项：内置菜单文字 + 扩展应用名称
    private List<String> getMenuItems(Integer[] items) {
        // Built-in labels first, then extension names in longClickMenuItems order. Needs a view to
        // be attached.
        List<String> menuItems = new LinkedList<>();
        Collections.addAll(menuItems, GzbMaterialListDialog.convertStringResIdArrayToStringArray(getAttachView().getAppContext(), items));
        for (WebAppExt webAppExt : longClickMenuItems) {
            menuItems.add(webAppExt.getName());
        }
        return menuItems;
    }


    public List<WebAppExt> getLongClickMenuItems() {
        return longClickMenuItems;
    }


    private void openWebApp(final Context context, String jid, final String url) {
        JMToolkit.instance().getWebAppManager().getWebAppInfo(jid, new IJMCallback<WebAppInfo, JMResult>() {
            @Override
            public void onSuccess(WebAppInfo webAppInfo) {
                // The INNER show mode opens the URL inside the app.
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

        // Asks for the extension's URL for this session and opens it.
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
        if (attachView == null || msgs == null || msgs.length == 0) {
            return;
        }

        // If a native app takes the URL, no web request is made.
        if (OpenUrlUtils.showNativeApps(attachView.getAppContext(), webAppExt.getUrl())) {
            return;
        }

        // Builds one item per message with a short content. Text bodies are used as they are,
        // media get a type label, files get the label plus the name, and news uses its first
        // article title. A news message without articles ends the whole method with no request.
        List<WebAppMessageItem> items = new ArrayList<>();
        for (BaseMessage msg : msgs) {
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
                    return;
                }
                NewsMessage.Article message2News = message2NewsList.get(0);
                content = message2News.getTitle();
            }
            String sender = null;
            // The sender is filled in only when the jid type is IdType.USER; for every other type
            // it stays null.
            if (JMToolkit.instance().getSystemManager().getJidType(msg.getSender()) == IdType.USER) {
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
     * True when own jid is in the participant list.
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
            // A busy SIP line blocks creation. If the user is in another intercom, a dialog offers
            // to hang up; 2000 ms later it retries if the hangup succeeded, else shows an error. A
            // busy line outside any intercom gives only a toast.
            if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {

                if (getAttachView().hadJoinOtherIntercom()) {   //模态提示
                    Dialog dialog = GzbDialogUtils.createCommonDialog(getAttachView().getAppContext()
                            , getAttachView().getContext().getString(R.string.tip)
                            , getAttachView().getAppContext().getString(R.string.replenish_you_in_other_intercom)
                            , getAttachView().getAppContext().getString(R.string.ok)
                            , getAttachView().getAppContext().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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
        // The topic is own name plus the start text, or empty while myVCard has not arrived.
        String createIntercomTopic = "";
        if (myVCard != null) {
            createIntercomTopic = myVCard.getName() + getAttachView().getActivity().getString(R.string.replenish_start_intercom);
        }
        JMToolkit.instance().getConfManager().createIntercomConference(createIntercomTopic, attachView.session(), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference conference) {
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
        // Accepts only a conference whose room id equals the bare id of the session. The tips then
        // show the count or the join prompt.
        JMToolkit.instance().getConfManager().queryIntercomConference(attachView.session(), new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(Conference conference) {
                Log.d(TAG, "queryIntercom onSuccess-->" + conference.getSerialNumber());
                // mIntercom is set on the callback thread, before the UI post.
                if (TextUtils.equals(conference.getChatRoomId(), JMToolkit.instance().getSystemManager().getBareId(attachView.session()))) {    //核对room_id是否一致
                    mIntercom = conference;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() == null) {
                                return;
                            }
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
            // Handles a busy line the same way as createIntercom, with a join prompt instead.
            if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {

                if (getAttachView().hadJoinOtherIntercom()) {   //模态提示
                    Dialog dialog = GzbDialogUtils.createCommonDialog(getAttachView().getAppContext()
                            , getAttachView().getActivity().getString(R.string.tip)
                            , getAttachView().getActivity().getString(R.string.replenish_confirm_join)
                            , getAttachView().getActivity().getString(R.string.ok)
                            , getAttachView().getActivity().getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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
            int limitMax = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
            // The intercom is full when the participant count reaches the configured maximum
            // (default 64); with 64 participants, joining is refused.
            if (mIntercom.getParticipators().size() >= limitMax) {
                //启动对讲失败toast提示
                if (getAttachView() != null) {
                    getAttachView().errorToastTips(getAttachView().getActivity().getString(R.string.replenish_maximum_value));
                }
                return;
            }
            // Dials "*93" plus the conference id and tags the new current call with the conference
            // serial number.
            JMVoIPToolkit.instance().getSipCallManager().makeCall("*93" + mIntercom.getConferenceId());
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null) {
                call.setConfSerialNumber(mIntercom.getSerialNumber());
            }
        }
    }


    public void exitIntercom() {
        // Tells the view only when the hangup succeeded.
        boolean suc = JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        if (suc) {
            if (getAttachView() != null) {
                getAttachView().exitIntercomSuccess();
            }
        }
    }


    public void requestIntercomSpeakPermission() {
        if (mIntercom != null) {
            // Finds own participator id (empty if not listed) and asks for role value 1. Success
            // and failure are both reported to the view.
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
            // Same lookup as the request, with role value 0; failure only logs.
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

        // Notices for this session are delivered on the UI thread. Errors are ignored.
        JMToolkit.instance().getNoticeManager().getShadowNoticeBySession(session, new IJMCallback<List<ShadowNotice>, JMResult>() {
            @Override
            public void onSuccess(final List<ShadowNotice> shadowNotices) {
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


    /**
     * Returns the same player instance on every call.
     */
    public VoiceMsgAutoPlayer getVoiceMsgAutoPlayer() {
        return mVoiceMsgAutoPlayer;
    }


    /**
     * Returns the same watcher instance on every call, so its mention state carries across edits.
     */
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }


    @Override
    public void onUrlClick(String url, String msgBody) {
        // The argument order is swapped here: handleTextLinkClick takes the URL as its second
        // parameter.
        handleTextLinkClick(msgBody, url);
    }


    public void updateMessageState(UpdateMessageStateParam param, IJMCallback callback) {
        // Passes straight through; the caller's callback gets the result.
        JMToolkit.instance().getMessageManager().updateMessageState(param, callback);
    }


    //网络连接监听广播====================================================================================================
    public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
        /**
         * An inner, non-static class, so onReceive can call queryIntercom. Registering for the
         * sticky CONNECTIVITY_ACTION delivers the current state at once, and mFirstNotify lets
         * that first delivery be ignored.
         */
        private boolean mFirstNotify = true;

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            try {
                // Unregistering a receiver that is not registered throws; the exception is logged
                // and ignored.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                Log.e(TAG, "can not unregister receiver");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before clearing, so the first delivery is still recognised after the flag is
            // reset.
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
                // The first delivery is logged, then ignored.
                if (firstFlag) {
                    Log.w(TAG, "the first connectivity action, ignore it");
                    return;
                }
                // Each later change to connected queries the intercom again. A disconnect does
                // nothing beyond the log.
                if (isConnected) {
                    queryIntercom();
                }
            } else {
                Log.w(TAG, "Action is not CONNECTIVITY_ACTION so return");
            }
        }
    }
}
