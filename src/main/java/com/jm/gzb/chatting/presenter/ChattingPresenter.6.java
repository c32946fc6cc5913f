package com.jm.gzb.chatting.presenter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.voiptoolkit.JMVoIPToolkit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {

    private String TAG = getClass().getSimpleName();

    /**
     * 当前聊天页面所有消息
     */
    private final List<MessageWrapper> messageWrappers = new ArrayList<>();
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();

    private final Map<String, BaseMessage> newMessagesMap = new ConcurrentHashMap<>();

    /**
     * 选中的消息
     */
    private final List<MessageWrapper> selectedMessageWrappers = new ArrayList<>();

    /**
     * 转发的消息id列表
     */
    private final List<String> forwardMessageIds = new ArrayList<>();
    private int jidType;
    private int unReadCount;
    private List<SimpleVCard> atUsers;
    /**
     * 要引用的消息
     */
    private BaseMessage referenceMessage;

    /**
     * 是否可onlinePreview
     */
    private boolean isOnlinePreviewEnable;

    public void clearReferenceMessage() {
        IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        // The reference is cleared only while a view is attached. Called while detached, it keeps
        // the message to quote.
        view.dismissReferenceLayout();
        referenceMessage = null;
    }

    /**
     * 发送话音消息
     */
    public void sendVoiceMessage(String path, int length) {
        IChattingView view = getAttachView();
        File file = new File(path);
        // A missing or zero-length recording is dropped silently, as is any call made while no
        // view is attached.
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
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        // An emoticon with a package id is sent as an emoticon message that points into the
        // package. Without one, its large image is fetched and sent as an ordinary image.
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
                    // Runs on an IO thread because target.get() blocks until Glide has the file.
                    // If the emoticon has neither a resource icon nor an icon path, the target
                    // stays null and nothing is emitted, so nothing is sent.
                    FutureTarget<File> target = null;
                    // getBigIcon() is a resource id here, and 0 means there is none, so the path
                    // branch is tried next.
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
                            // Cancelling the target in finally releases the Glide request whether
                            // get() succeeded or threw. Only a non-empty file goes on to be sent;
                            // anything else becomes an error, and onError below ignores it.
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
                                // Only outWidth and outHeight are read from these options.
                                BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(file.getAbsolutePath(), 1000000);
                                // Going through sendImageMessage means the image size limit, and
                                // the file fallback, also apply to downloaded emoticons. They are
                                // never flagged high quality.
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
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }
        // 超过一定长度的图片以文件形式进行发送
        long imageLimit = JMToolkit.instance().getSystemManager().getGeneralConfig("image.asFileLimit", 10485760);
        if (length > imageLimit) {
            // The file path has its own upload limit, so an oversized image can end in a toast
            // instead of a message.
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
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        String maxUpFileSize = JMToolkit.instance().getSystemManager().getUserStringConfig(
                "plugin.eim.virtualFS.offline.maxUploadFileSize", "");
        // An empty config value means no limit. A non-empty one must be a plain decimal byte
        // count, since Long.valueOf parses it both here and for the toast.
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
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }

        // 超过指定大小的视频以文件形式进行发送
        String tempVideoLimit = JMToolkit.instance().getSystemManager().getUserStringConfig(
                "plugin.eim.virtualFS.temp.maxUploadFileSize", "");
        // An oversized video is sent through sendFileMessage, which may refuse it against the
        // offline limit. In that case only a toast is shown.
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
        // A null or empty call leaves the previous list untouched. Otherwise the list is replaced,
        // not appended to.
        if (messageId == null || messageId.length <= 0) {
            return;
        }
        // The lock is the class object, so it is shared by every presenter instance.
        synchronized (ChattingPresenter.class) {
            forwardMessageIds.clear();
            forwardMessageIds.addAll(Arrays.asList(messageId));
        }
    }

    /**
     * 转发消息给指定会话
     */
    public void forwardMessage(final String... sessions) {
        if (forwardMessageIds.size() == 0) {
            return;
        }

        // Messages are forwarded one at a time. The head id is removed only after its forward
        // succeeds, and then the next one is sent with this same callback.
        final String messageId = forwardMessageIds.get(0);
        JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                synchronized (ChattingPresenter.class) {
                    forwardMessageIds.remove(0);
                }
                if (forwardMessageIds.size() > 0) {
                    String messageId = forwardMessageIds.get(0);
                    // Passing this chains the remaining ids. The success toast shows only after
                    // the list is empty.
                    JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), this);
                } else {
                    // SDK callbacks may arrive off the main thread, so view access goes through
                    // runOnUiThread and re-checks that the view is still attached.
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
                // On error the chain stops and the failed and remaining ids stay in
                // forwardMessageIds.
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

        JMToolkit.instance().getMessageManager().readMessages(getAttachView().session(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    private void getUnReadCount() {
        JMToolkit.instance().getConversationManager().getAllConversations(new IJMCallback<List<Conversation>, JMResult>() {
            @Override
            public void onSuccess(final List<Conversation> result) {
                // This sums unread counts across all conversations, not only the current session.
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
        IChattingView chattingView = getAttachView();
        if (chattingView != null) {
            JMToolkit.instance().getMessageManager().setVoiceMessagePlayed(messageId);
        }
    }

    /**
     * 删除 消息
     */
    public void deleteMessages(String... messageIds) {
        if (getAttachView() == null) {
            return;
        }
        JMToolkit.instance().getMessageManager().deleteMessages(getAttachView().session(), messageIds);
    }

    /**
     * 消息重发
     */
    public void resendMessage(String messageId) {
        // An empty id is ignored, as is any call made while no view is attached.
        if (getAttachView() == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        JMToolkit.instance().getMessageManager().resendMessage(messageId);
    }

    /**
     * 设置要引用的消息
     */
    public void setReferenceMessage(BaseMessage msg) {
        referenceMessage = msg;
    }



    /**
     * 取消传输文件
     *
     * @param messageId       消息id
     * @param attachmentIndex 附件的文件索引
     */
    public void cancelSendFile(String messageId, String attachmentIndex) {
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
        if (getAttachView() == null) {
            return;
        }

        // Only a message in state 0 is sent to the server for recall. Any other state fails
        // locally with a toast.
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
                        // The server's own error text is preferred, and the generic recall_failed
                        // string is used only when it is missing or empty.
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
        if (getAttachView() == null) {
            return;
        }

        // The flag is static on MessageWrapper, so the mode is shared by every wrapper, not only
        // this chat's.
        MessageWrapper.isMultiSelectMode = !MessageWrapper.isMultiSelectMode;

        if (MessageWrapper.isMultiSelectMode) {
            // The bottom actions track whether anything is already selected when the mode is
            // entered.
            if (selectedMessageWrappers.size() > 0) {
                getAttachView().enableBottomAction();
            } else {
                getAttachView().disableBottomAction();
            }

            getAttachView().showMultiSelectMode();
            getAttachView().notifyAdapterChanged();
        } else {


            // Leaving the mode unchecks and forgets every selection, so the next entry starts with
            // the bottom actions disabled.
            for (MessageWrapper selectedMessageWrapper : selectedMessageWrappers) {
                selectedMessageWrapper.setChecked(false);
            }
            selectedMessageWrappers.clear();

            getAttachView().dismissMultiSelectMode();
            getAttachView().notifyAdapterChanged();
        }
    }

    /**
     * These getters return the presenter's own collections, so callers that change them change the
     * presenter's state.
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

    public List<MessageWrapper> getMessageWrappers() {
        return messageWrappers;
    }

    public int getJidType(String sesisonId) {
        return JMToolkit.instance().getSystemManager().getJidType(sesisonId);
    }

    public boolean isOnlinePreviewEnable() {
        return isOnlinePreviewEnable;
    }


    public boolean isOnCall() {
        return JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null;
    }

    public void openOnlinePreview(BaseMessage baseMessage) {
        IJMCallback<String, JMResult> callback = new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                if (getAttachView() == null) {
                    return;
                }
                // The URL is opened only if a view is still attached when the callback arrives.
                OpenUrlUtils.openUrl(getAttachView().getAppContext(), result, true);
            }

            @Override
            public void onError(JMResult error) {

            }
        };

        // Only image, file and video messages request a preview URL; any other type is ignored. A
        // failed lookup is also ignored.
        if (baseMessage instanceof ImageMessage) {
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((ImageMessage) baseMessage).getImageId(), ((ImageMessage) baseMessage).getName(), callback);
        } else if (baseMessage instanceof FileMessage) {
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((FileMessage) baseMessage).getFileId(), ((FileMessage) baseMessage).getName(), callback);
        } else if (baseMessage instanceof VideoMessage) {
            // Video messages are previewed under a fixed file name rather than their own name.
            JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((VideoMessage) baseMessage).getFileId(), "小视频.mp4", callback);
        }
    }

    public void openOnlinePreview(MessageWrapper messageWrapper) {
        if (messageWrapper == null) {
            return;
        }

        BaseMessage baseMessage = messageWrapper.getMessage();

        openOnlinePreview(baseMessage);
    }

    /**
     * jidType is looked up once while it is -1 and cached after that. With no view attached, the
     * cached value is returned as it is.
     */
    public int getSessionIdType() {
        if (getAttachView() == null) {
            return jidType;
        }
        if (jidType == -1) {
            jidType = JMToolkit.instance().getSystemManager().getJidType(getAttachView().session());
        }
        return jidType;
    }

    public void onAvatarLongClick(MessageWrapper messageWrapper) {
        if (messageWrapper.getMessage() == null ||
                !CompositeInfoController.getInstance().getCompositeInfo().containsKey(messageWrapper.getMessage().getSender())) {
            return;
        }
        // Only SimpleVCard entries are acted on. Each long click appends the card again, so
        // repeated clicks add the same user more than once.
        Object object = CompositeInfoController.getInstance().getCompositeInfo().get(messageWrapper.getMessage().getSender());
        if (getAttachView() != null && object instanceof SimpleVCard) {
            getAttachView().onAvatarLongClick(((SimpleVCard) object).getName());
            atUsers.add((SimpleVCard) object);
        }
    }
}
