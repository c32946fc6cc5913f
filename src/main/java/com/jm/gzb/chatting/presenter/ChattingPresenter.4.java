package com.jm.gzb.chatting.presenter;

import android.text.TextUtils;
import androidx.annotation.WorkerThread;
import com.syvitec.utils.StringUtils;
import com.renlelia.gzb.logger.LogReportUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.event.ChangeRecvMessageUnreadEvent;
import com.jm.toolkit.manager.message.event.ChangeUnreadNumberEvent;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.OfflineUpdateMessageEvent;
import com.jm.toolkit.manager.message.event.ReceiveMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener{

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    private BaseMessage referenceMessage;


    /**
     * Runs the saves on the io scheduler because saveImage and saveVideo may download or copy
     * files synchronously. The result is shown as a toast on the main thread.
     */
    public void save() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (getAttachView() == null) {
                    emitter.onError(new Exception("界面已销毁"));
                    return;
                }
                // Stays false once any item fails. A non-image, non-video item sets the "only
                // photos and videos" text, but a later failed image or video replaces it with the
                // generic failure text.
                boolean isSaveSuccess = true;
                String msg = getAttachView().getAppContext().getResources().getString(R.string.save_photo_suc);

                List<MessageWrapper> selectedMessageWrappers = getSelectedMessageWrappers();
                // With nothing selected, msg is null, so no toast is shown, but multi-select mode
                // is still toggled off.
                if (selectedMessageWrappers.isEmpty()) {
                    msg = null;
                }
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
                        // Runs even when no toast is shown. It is skipped when the view was gone
                        // at subscribe time, because onError does nothing.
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
     * Prefers the local file when it exists and downloads from the url only when it does not. Each
     * save gets a UUID name, so repeated saves make separate copies. Returns false with no view,
     * no file and no url, or when the copy fails.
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
                    // The result is posted to the UI thread and the view is checked again there,
                    // since it may have detached while the conversation was loading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                // The view is needed only to format the time in the log line.
                if (getAttachView() == null) {
                    return;
                }
                Log.d(TAG, "download voice onError " + message.getId() + " error " + error.getCode() +
                        " 时间 " + MessageDateFormat.getInstance().formatForChat(getAttachView().getAppContext(), message.getTime()));

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageEvent receiveMessageEvent) {
        final BaseMessage baseMessage = receiveMessageEvent.getBaseMessage();
        if (getAttachView() != null && TextUtils.equals(baseMessage.getSession(), getAttachView().session())) {
            if (BackgroundPresenter.instance().isRunOnForeground()) {
                readMessage();
            }
            final MessageWrapper newWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
            // A quoting message is added only after the quoted message has been fetched, so its
            // wrapper never appears without its reference.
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
                                    // Only direction 0 messages are counted for the new-message
                                    // reminder. The map is keyed by id, so a repeated event for
                                    // the same message counts once.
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

                    }
                });

            } else {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OfflineUpdateMessageEvent offlineUpdateMessageEvent) {
        Log.d(TAG, "OfflineUpdateMessageEvent");
        List<BaseMessage> baseMessages = offlineUpdateMessageEvent.getBaseMessages();
        if (getAttachView() != null && baseMessages != null && baseMessages.size() > 0) {
            boolean isNeedNotify = false;
            for (BaseMessage message : baseMessages) {
                if (message != null && TextUtils.equals(message.getSession(), getAttachView().session())) {
                    // Offline messages not newer than the wrapper at index 0 are skipped, and ids
                    // already in wrapperMap are never added twice. When nothing is loaded yet,
                    // every new id is added.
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
            // The rebuild and full refresh run only if at least one message was actually added.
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
        Log.d(TAG, "ChangeRecvMessageUnreadEvent-->" + event.getItems());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonManagerPresenter.CollectionEmoticonDeleteSuccess event){
        Log.d(TAG, "CollectionEmoticonDeleteSuccess");
        loadEmoticons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeUnreadNumberEvent event) {
        if (event == null) return;

        Log.d(TAG, "ChangeUnreadNumberEvent");
        if (event.getItems() == null || event.getItems().size() <= 0) return;

        List<ChangeUnreadNumberEvent.UnreadItem> items = event.getItems();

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
        // when its wrapper is not loaded, because the continue below skips the rest.
        List<DeleteMessageEvent.Item> items = event.getItems();
        for (DeleteMessageEvent.Item item : items) {
            if (referenceMessage != null && TextUtils.equals(item.getId(), referenceMessage.getId())) {
                clearReferenceMessage();
            }
            newMessagesMap.remove(item.getId());
            // The wrapper removed from the map is the same object that is then removed from the
            // list and the selection, which keeps all three in step.
            MessageWrapper messageWrapper = wrapperMap.remove(item.getId());
            if (messageWrapper == null) continue;
            messageWrappers.remove(messageWrapper);

            selectedMessageWrappers.remove(messageWrapper);

            // Wrappers that quote the deleted message keep their row but lose the reference.
            List<MessageWrapper> wrappers = referenceWrapperMap.get(item.getId());
            if (wrappers != null) {
                for (MessageWrapper wrapper : wrappers) {
                    wrapper.setReferenceMessage(null);
                }
            }
        }

        // The wrappers are processed again once, after all deletions, and then the whole list is
        // refreshed.
        processWrapper();
        processVoiceMessages();
        processTextMessages();

        if (getAttachView() != null) {
            getAttachView().notifyAdapterChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        if (event == null || TextUtils.isEmpty(event.getId())) return;

        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper != null && messageWrapper.getMessage() != null) {
            BaseMessage message = messageWrapper.getMessage();
            // Progress for a thumbnail file id is ignored, so the thumbnail transfer does not
            // drive the main file's progress bar or its finish handling.
            if (message instanceof ImageMessage) {
                if (TextUtils.equals(((ImageMessage) message).getThumbnailFileId(), event.getFileId())) {
                    return;
                }
            } else if (message instanceof VideoMessage) {
                if (TextUtils.equals(((VideoMessage) message).getThumbnailFileId(), event.getFileId())) {
                    return;
                }
            }

            // Scales byte counts into int range for ProgressInfo. Example: total 5,000,000,000
            // exceeds 2,147,483,647, so result = 2, max = 5,000,000,000 / 2 / 10 = 250,000,000,
            // and now 1,000,000,000 gives progress 50,000,000.
            int max;
            int progress;
            // Equal counts, including total and now both 0, always report 100 of 100, so the item
            // is marked finished.
            if (event.getTotal() == event.getNow()) {
                max = 100;
                progress = 100;
            } else if (event.getTotal() > Integer.MAX_VALUE) {
                long result = event.getTotal() / Integer.MAX_VALUE;
                // Reached only when total is above about 4.6e18; max then becomes result / 10 and
                // progress is scaled the same way.
                if (result > Integer.MAX_VALUE) {
                    max = (int) (result / 10);
                    progress = (int) (event.getNow() / Integer.MAX_VALUE / 10);
                } else {
                    max = (int) (event.getTotal() / result / 10);
                    progress = (int) (event.getNow() / result / 10);
                }
            } else {
                // Totals that fit an int are used as is; a finish is detected only when now
                // reaches total exactly.
                max = (int) event.getTotal();
                progress = (int) event.getNow();
            }
            ProgressInfo info = new ProgressInfo(progress, max, progress == max);
            messageWrapper.setObj(info);

            if(info.isFinish() && (getAttachView() != null)){
                if(message instanceof FileMessage) {
                    Log.d(TAG, "getAttachView().isViewResumed()-->" + getAttachView().isViewResumed());
                    Log.d(TAG, "((FileMessage) message).getName()-->" + ((FileMessage) message).getName());
                    Log.d(TAG, "((FileMessage) message).getDirection()-->" + ((FileMessage) message).getDirection());
                }
            }
            // Opens the file automatically only when its transfer has finished, the screen is
            // resumed and the direction is 0. mp4 goes to the video viewer, audio/x-mpeg to the
            // player, and anything else to the system opener.
            if (info.isFinish() && (message instanceof FileMessage) &&
                    (getAttachView() != null) &&
                    (getAttachView().isViewResumed()) &&
                    (((FileMessage) message).getDirection() == 0)) {
                File file = new File(((FileMessage) message).getPath());
                String type = FileManageUtils.getMIMEType(file);
                if (TextUtils.equals(type, "video/mp4")) {
                    VideoViewerActivity.startActivity(getAttachView().getAppContext(),
                            file.getAbsolutePath(), "", "", message.getId(), "", false, true);
                } else if (TextUtils.equals(type, "audio/x-mpeg")) {
                    PlayerActivity.startActivity(getAttachView().getAppContext(), file.getName(), file.getAbsolutePath(), "");
                } else {
                    FileManageUtils.openFileByType(getAttachView().getAppContext(), file);
                }
            }

            // Refreshes only this row, found through the index stored on the wrapper.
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
        processVoice(voiceMessage);
    }

    /**
     * Changed only from MAIN-thread event handlers; it is a plain ArrayList, and wrapperMap must
     * stay keyed by message id to match it.
     */
    private final List<MessageWrapper> messageWrappers = new ArrayList<>();//消息集合
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();//与消息集合保持同步
    /**
     * Maps a quoted message id to the wrappers that quote it, so a deletion can clear their
     * references.
     */
    private final Map<String, List<MessageWrapper>> referenceWrapperMap = new ConcurrentHashMap<>();//消息被引用的关联
    private final Map<String, BaseMessage> newMessagesMap = new ConcurrentHashMap<>();//未读具体消息

    private final List<MessageWrapper> selectedMessageWrappers = new ArrayList<>();//选择的消息

}
