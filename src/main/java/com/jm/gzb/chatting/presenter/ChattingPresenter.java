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

/**
 * Presenter for the chat screen. It loads the emoticon panels, keeps @-mentions in the input box
 * in step with the text, and mirrors voice playback state onto message rows.
 */
public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {
    private String TAG = getClass().getSimpleName();

    private Conference mIntercom;


    private BaseMessage referenceMessage;
    private String mTitle;
    private VCard myVCard;
    private ChatRoom targetChatRoom;
    private VCard targetUserVCard;

    private final List<MessageWrapper> messageWrappers = new ArrayList<>();
    /**
     * Keyed by message id. The voice player looks up the row of the message being played here.
     */
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the id of a quoted message. Each entry lists every row that quotes that message, so
     * playback state can also be shown on the quote.
     */
    private final Map<String, List<MessageWrapper>> referenceWrapperMap = new ConcurrentHashMap<>();
    private final Map<String, BaseMessage> newMessagesMap = new ConcurrentHashMap<>();

    private final List<MessageWrapper> selectedMessageWrappers = new ArrayList<>();
    private final List<String> forwardMessageIds = new ArrayList<>();
    private final List<WebAppExt> longClickMenuItems = new ArrayList<>();

    private int messageOffset = 0;
    private final int PAGE_COUNT = 50;
    private final int MESSAGE_TYPE = 0;
    private int jidType = -1;
    private boolean showUnReadNumber = true;
    private int unReadCount = 0;
    private BaseMessage firstUnReadMessage;
    private AtomicBoolean isSynchronizeStared = new AtomicBoolean(false);


    public ChattingPresenter(IChattingView attachView) {
        super(attachView);

        // Online preview is on only when the general config enables it and the user config string
        // is exactly "true". A missing user value "" leaves it off.
        isOnlinePreviewEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("onlinePreview.enable", false);
        isOnlinePreviewEnable &= TextUtils.equals(JMToolkit.instance().getSystemManager().getUserStringConfig("custom.mobile.onlinePreview", ""), String.valueOf(true));

        // Defaults to true when the config key is absent.
        showUnReadNumber = JMToolkit.instance().getSystemManager().getGeneralConfig("msg.detail.enabled", true);
    }

    private boolean isOnlinePreviewEnable;

    /**
     * Returns at once with no view. Otherwise it builds the big-emoticon panels on an io thread
     * and hands them to the view on the main thread.
     */
    public void loadEmoticons() {
        IChattingView attachView = getAttachView();
        if (attachView == null) {
            return;
        }

        // First stage: one panel per server package that has at least one item. Packages that are
        // null or empty are skipped, so an empty package list gives an empty panel list.
        Observable.create(new ObservableOnSubscribe<List<GzbEmojiconGroupEntity>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GzbEmojiconGroupEntity>> emitter) throws Exception {
                JMToolkit.instance().getEmoticonManager().getPackages("", new IJMCallback<GetPackagesResponse, JMResult>() {
                    @Override
                    public void onSuccess(GetPackagesResponse result) {
                        List<GzbEmojiconGroupEntity> emojiconGroupEntities = new LinkedList<>();
                        if (result != null && result.getPackages() != null && result.getPackages().size() > 0) {
                            for (EmoticonPackage metaData : result.getPackages()) {
                                if (metaData != null) {
                                    List<EmoticonPackageItem> emojiItemMetaDatas = metaData.getItems();
                                    if (null != emojiItemMetaDatas && !emojiItemMetaDatas.isEmpty()) {
                                        List<GzbEmojicon> emojiconList = new LinkedList<>();

                                        for (EmoticonPackageItem itemMetaData : emojiItemMetaDatas) {

                                            GzbEmojicon emojicon = new GzbEmojicon();
                                            emojicon.setType(GzbEmojicon.Type.BIG_EXPRESSION);
                                            // Icon paths are the package path followed by the
                                            // item's relative source. For example, a path "p/" and
                                            // a thumbnail "t.png" give "p/t.png".
                                            emojicon.setIconPath(metaData.getPath() + itemMetaData.getThumbnailSrc());
                                            emojicon.setBigIconPath(metaData.getPath() + itemMetaData.getSrc());
                                            emojicon.setIdentityCode(itemMetaData.getId());
                                            emojicon.setEmojiText(itemMetaData.getContent());
                                            emojicon.setEmoticonPkgId(metaData.getId());
                                            emojiconList.add(emojicon);
                                        }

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
                        // A failure in either stage ends the stream. onError below does nothing,
                        // so the view receives no panels at all.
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
                        // Second stage: append the favourites panel only when collection is
                        // enabled. Otherwise the package panels pass through unchanged.
                        boolean collectEnable = JMToolkit.instance().getSystemManager().getGeneralConfig("emoticon.collect.enabled", false);
                        if (collectEnable) { // 表情收藏功能开关
                            JMToolkit.instance().getEmoticonManager().getCollections("", new IJMCallback<GetCollectionsResponse, JMResult>() {
                                @Override
                                public void onSuccess(GetCollectionsResponse result) {
                                    List<GzbEmojicon> emojiconList = new LinkedList<>();
                                    for (EmoticonCollection item : result.getCollections()) {
                                        GzbEmojicon emojicon = new GzbEmojicon();
                                        emojicon.setType(GzbEmojicon.Type.BIG_EXPRESSION);
                                        emojicon.setIconPath(item.getUrl());
                                        emojicon.setBigIconPath(item.getUrl());
                                        // identityCode 以id_digest形式拼装
                                        emojicon.setIdentityCode(item.getId() + "_" + item.getDigest());
                                        emojicon.setName(item.getName());
                                        // For favourites the emoji text carries the collection id,
                                        // not the content text.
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
                                    emojiconList.add(emojicon);

                                    GzbEmojiconGroupEntity emojiconGroupEntity = new GzbEmojiconGroupEntity(R.drawable.gzb_selector_cover_favorites_expression,
                                            emojiconList, GzbEmojicon.Type.BIG_EXPRESSION);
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
                        // The view may have detached while the panels were loading, so check again
                        // before delivering them.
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
     * Adds the given image ids to the favourites. The call is ignored when there is no view or no
     * id is given.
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
                // After success, reload the panels so the new favourite shows up, then toast. Both
                // steps run 500 ms later through runOnUiThreadDelayed.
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
                // Only errors that carry a non-empty message are shown.
                if (getAttachView() != null && error != null && !TextUtils.isEmpty(error.getMessage())) {
                    getAttachView().errorToastTips(error.getMessage());
                }
            }
        });
    }

    /**
     * Members picked through @ in the input box. The text watcher prunes this list whenever the
     * text no longer holds their mention.
     */
    private List<SimpleVCard> atUsers = new ArrayList<>();

    private Runnable getUnReadCountRunnable = new Runnable() {
        @Override
        public void run() {
            getUnReadCount();
        }
    };

    /* AT提醒 */
    private CharSequence mSubStrOld;
    private CharSequence mSubStrNew;
    /**
     * Start of the span being replaced in the current edit. It is -1 before the first edit.
     */
    private int mSubStrStartIdx = -1;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Record the text about to be replaced, so afterTextChanged can tell whether a
            // mention's trailing space was deleted.
            mSubStrStartIdx = start;
            mSubStrOld = s.subSequence(start, start + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Record the text just inserted, so afterTextChanged can tell whether a single '@' was
            // typed.
            mSubStrNew = s.subSequence(start, start + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            CharSequence subStrNew = mSubStrNew;
            // Open the member picker only when the edit inserted exactly one '@'. Pasted text that
            // contains '@' does not trigger it.
            if (TextUtils.isEmpty(subStrNew) || subStrNew.length() != 1 || '@' != subStrNew.charAt(0)) {
            } else {
                if (getAttachView() != null) {
                    getAttachView().gotoAtMemberAndSelect();
                }
            }
            // Clear after each pass so a stale value cannot fire on a later edit.
            mSubStrNew = null;

            // 删除@成员后的空格时，找到前面的@并删除整个@成员
            CharSequence subStrOld = mSubStrOld;
            // Act only when exactly one U+2005 was removed or replaced. That space ends every
            // inserted mention.
            if (TextUtils.isEmpty(subStrOld) || subStrOld.length() != 1 || '\u2005' != subStrOld.charAt(0)) {
            } else {
                if (s == null) {
                } else {
                    int curIdx = -1;
                    // A start of 0 means nothing precedes the removed space, so there is no '@' to
                    // find.
                    if (mSubStrStartIdx <= 0) {
                    } else {
                        // Scan back from just before the removed space to the nearest '@'. Text
                        // before the start index is unchanged by the edit.
                        for (int i = mSubStrStartIdx - 1; i >= 0; i--) {
                            if ('@' == s.charAt(i)) {
                                curIdx = i;
                                break;
                            }
                        }
                    }

                    // At least two characters must lie between the '@' and the space. For example,
                    // in "@Al" plus the space, the space at 3 and '@' at 0 give 3 > 2, so the
                    // mention at 0 is deleted. In "@A" plus the space the gap is 2, so nothing is
                    // deleted.
                    if (curIdx == -1 || (mSubStrStartIdx - curIdx) <= 2) {
                    } else {
                        if (getAttachView() != null) {
                            getAttachView().deleteAt(curIdx);
                        }
                    }
                }
            }
            mSubStrOld = null;

            // Keep only users whose exact "@name" plus U+2005 still appears in the text. Empty
            // text, or text lacking either '@' or U+2005, drops them all.
            if (atUsers.size() > 0) {
                if (TextUtils.isEmpty(s)) {
                    Log.d(TAG, "clear at user because edittext content null");
                    atUsers.clear();
                } else {
                    // s is non-empty at this point, so requireNonNull cannot throw here.
                    String content = Objects.requireNonNull(s).toString();
                    if (content.contains(String.valueOf('@')) && content.contains(String.valueOf('\u2005'))) { // u2005 : four-per-em space
                        Iterator<SimpleVCard> iterator = atUsers.iterator();
                        while (iterator.hasNext()) {
                            SimpleVCard item = iterator.next();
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
        // Instance initializer: it runs before the constructor body, so the player and listener
        // exist as soon as the presenter does.
        mVoiceMsgAutoPlayer = VoiceMsgAutoPlayer.create();
        // Each playback event is mirrored onto the message's own row and onto every row that
        // quotes it. Both maps must therefore stay current, including each wrapper's index, which
        // picks the adapter item to refresh.
        VoiceMsgAutoPlayer.OnEachVoicePlayStateListener listener = new VoiceMsgAutoPlayer.OnEachVoicePlayStateListener() {
            //开始播放
            @Override
            public void onEachStart(MediaPlayer mediaPlayer, @NonNull VoiceMessage whichVoiceMsg) {
                MessageWrapper messageWrapper = wrapperMap.get(whichVoiceMsg.getId());
                List<MessageWrapper> referenceWrappers = referenceWrapperMap.get(whichVoiceMsg.getId());
                if (null!= messageWrapper && getAttachView() != null) {
                    if (messageWrapper.getMessage() instanceof VoiceMessage) {
                        // On start the message is reported as read and marked read locally, so its
                        // unread mark clears right away.
                        readVoiceMessage(messageWrapper.getMessage().getId());
                        ((VoiceMessage) messageWrapper.getMessage()).setPlayStatus(VoiceMessage.PlayStatus.PLAYING);
                        ((VoiceMessage) messageWrapper.getMessage()).setRead(true);
                    }
                    getAttachView().notifyAdapterItem(messageWrapper.getIndex());
                    Log.d(TAG, "onEachStart -->" + whichVoiceMsg.getId());
                }

                if (referenceWrappers != null) {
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
                return false;
            }
        };
        mVoiceMsgAutoPlayer.setOnEachVoicePlayStateListener(listener);
    }

    //更換網絡監聽
    private NetworkChangeReceiver mNetworkChangedReceiver;
}
