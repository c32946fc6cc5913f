/*
 * Backs a screen that lists the user's file messages in two lists, received and sent, and lets the
 * user pick up to eight of them to forward. Each load request turns messages into FileWrapper
 * rows, stores each one in a map keyed by message id, and starts an async lookup that fills in the
 * sender's display name. Toolkit events for file state, download progress and deletion find rows
 * through that map, update them and tell the view which row index changed. The selection list is
 * kept in pick order, and every change to it renumbers the badge drawables and shows or hides the
 * bottom bar. attach must run before any load or event, because attach is what registers the
 * listener that receives the events.
 */
package com.jm.gzb.settings.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.chatting.ui.model.IFileItemSelectionManager;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.settings.ui.IMyFileManagerView;
import com.jm.gzb.ui.view.TextDrawable;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.time.ApacheDateUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the selection manager that the row views call. Received rows, sent rows and selected
 * rows share the same FileWrapper objects, so a change to a wrapper shows up in every list that
 * holds it.
 */
public class MyFileManagerPresenter extends GzbBasePresenter<IMyFileManagerView> implements IFileItemSelectionManager{
    /**
     * A very large count is passed as the page size, so that one load request covers the whole
     * history and no paging happens.
     */
    private final int PAGE_COUNT = 0x7FFFFFF;
    /**
     * Only wrappers for messages with direction 0 go here. The list is appended to on each load
     * and pruned by the delete handler.
     */
    private final List<FileWrapper> receiveFileWrappers;
    /**
     * Only wrappers for messages with direction 1 go here. The delete handler reindexes it after
     * removals.
     */
    private final List<FileWrapper> sentFileWrappers;
    /**
     * Kept in the order the user picked items. A wrapper's position here, plus one, is the number
     * drawn on its checkbox, and forwardMessage sends items in this order.
     */
    private final List<FileWrapper> selectedWrappers;
    /**
     * Maps a message id to its wrapper for both lists, so the event handlers can find a row in one
     * lookup. Deletions remove entries from it.
     */
    private final Map<String, FileWrapper> wrapperMap;

    // 是否启用在线预览
    private boolean isOnlinePreviewEnable = false;

    /**
     * Every list starts empty; nothing is loaded until the view calls one of the load methods.
     */
    public MyFileManagerPresenter(IMyFileManagerView view) {
        super(view);
        receiveFileWrappers = new ArrayList<>();
        sentFileWrappers = new ArrayList<>();
        selectedWrappers = new ArrayList<>();
        wrapperMap = new HashMap<>();

        // Read once when the presenter is built, so a change to the setting only takes effect for
        // a new presenter.
        String onlinePreview = JMToolkit.instance().getSystemManager().getUserStringConfig(
                "custom.mobile.onlinePreview", "");
        // Only the exact string "true" turns preview on. Any other value, or a missing setting
        // that falls back to the default, leaves it off.
        isOnlinePreviewEnable = TextUtils.equals(onlinePreview, String.valueOf(true));
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and must not change it
     * themselves.
     */
    public List<FileWrapper> getSelectedWrappers() {
        return selectedWrappers;
    }

    @Override
    public void attach(IMyFileManagerView view) {
        super.attach(view);

        // Registering is what lets the @Subscribe onEvent methods below receive file-state,
        // progress and delete events.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        // Runs before super.detach, because the release call needs the attached view's context,
        // and that context is gone once detach completes.
        if (getAttachView() != null) {
            CompositeInfoController.getInstance().release(getAttachView().getContext());
        }
        // After this call, events no longer reach this presenter, so wrappers stop being updated.
        JMToolkit.instance().unregisterListener(this);
        super.detach();
    }

    /**
     * Returns at once when no view is attached, so no request is sent.
     */
    public void loadMyReceiveFileMessages() {
        final IMyFileManagerView view = getAttachView();
        if (view == null) return;

        // Asks for file-type messages (type 6), newest first, up to the current server time. The
        // received/sent split is made afterwards by message direction.
        LoadMessageParam myReceiveFileParam = new LoadMessageParam();
        myReceiveFileParam.setCount(PAGE_COUNT);
        myReceiveFileParam.setIsAsc(false);
        myReceiveFileParam.setType(6);
        myReceiveFileParam.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        // The callback may arrive off the main thread, so all list changes and view calls are
        // posted to the UI thread.
        JMToolkit.instance().getMessageManager().loadMessages(myReceiveFileParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is checked again here, because it may have detached while the
                        // request was running.
                        if (result != null && getAttachView() != null) {
                            BaseMessage lastMessage = null;
                            // Counts only the messages kept in this pass, so a wrapper's index is
                            // its position among the received rows built by this call. The view
                            // callbacks use that index as the row position.
                            int realIndex = 0;
                            for (int i = 0; i < result.size(); i++) {
                                final BaseMessage message = result.get(i);
                                // Direction 0 marks a received message. Null entries and sent
                                // messages are skipped and do not advance realIndex.
                                if (message != null && message.getMessageDirection() == 0) {
                                    final FileWrapper wrapper = new FileWrapper();
                                    // Registered before the row is shown, so progress and state
                                    // events for this message can find it from now on.
                                    wrapperMap.put(message.getId(), wrapper);
                                    wrapper.setIndex(realIndex);
                                    wrapper.setBaseMessage(message);
                                    wrapper.convertTimeOfDay(message.getTime());
                                    receiveFileWrappers.add(wrapper);
                                    // A date header is shown by default and hidden when the
                                    // previous kept message fell on the same calendar day. For
                                    // example, messages at 18:00 and 09:00 on the same day show
                                    // the header only on the first.
                                    wrapper.setShowTime(true);
                                    if (lastMessage != null) {
                                        Date curMsgDate = new Date(message.getTime());
                                        Date prevMsgDate = new Date(lastMessage.getTime());
                                        if (ApacheDateUtils.isSameDay(prevMsgDate, curMsgDate)) {
                                            wrapper.setShowTime(false);
                                        }
                                    }

                                    // The sender lookup may finish later. onFit then sets the
                                    // row's description from whichever entity type came back, and
                                    // redraws just that row by its stored index.
                                    CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), message.getSender(), wrapper, new IFitWrapperListener<FileWrapper>() {
                                        @Override
                                        public void onFit(FileWrapper fileWrapper, Object info) {
                                            BaseMessage message = fileWrapper.getBaseMessage();
                                            if (message != null) {
                                                // Only contacts, public accounts, web apps and chat
                                                // rooms set a description; any other info leaves it
                                                // unchanged, but the row is still refreshed.
                                                if (info instanceof SimpleVCard) {
                                                    fileWrapper.setDesc(((SimpleVCard)info).getName());
                                                } else if (info instanceof PublicAccount) {
                                                    fileWrapper.setDesc(((PublicAccount)info).getName());
                                                } else if (info instanceof WebAppInfo) {
                                                    fileWrapper.setDesc(((WebAppInfo)info).getName());
                                                } else if (info instanceof ChatRoom) {
                                                    fileWrapper.setDesc(((ChatRoom)info).getSubject());
                                                }
                                                if (getAttachView() != null)
                                                    getAttachView().notifyReceiveFileItemChanged(fileWrapper.getIndex());
                                            }
                                        }
                                    });

                                    // Only a kept message becomes the reference for the next
                                    // same-day check, so skipped messages do not affect date
                                    // headers.
                                    lastMessage = message;
                                    ++realIndex;
                                }
                            }
                        }

                        // Called even when result is null, so the view always receives the list,
                        // which may be empty.
                        if (getAttachView() != null) {
                            getAttachView().loadReceiveFileMessagesSuccess(receiveFileWrappers);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the view still gets the list through the success callback,
                        // holding whatever rows earlier loads added.
                        if (getAttachView() != null) {
                            getAttachView().loadReceiveFileMessagesSuccess(receiveFileWrappers);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as loadMyReceiveFileMessages, but it keeps direction-1 messages, fills
     * sentFileWrappers and reports through the sent-side view callbacks.
     */
    public void loadMySentFileMessages() {
        final IMyFileManagerView view = getAttachView();
        if (view == null) return;

        LoadMessageParam mySentFileParam = new LoadMessageParam();
        mySentFileParam.setCount(PAGE_COUNT);
        mySentFileParam.setIsAsc(false);
        mySentFileParam.setType(6);
        mySentFileParam.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        JMToolkit.instance().getMessageManager().loadMessages(mySentFileParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && getAttachView() != null) {
                            BaseMessage lastMessage = null;
                            int realIndex = 0;
                            for (int i = 0; i < result.size(); i++) {
                                final BaseMessage message = result.get(i);
                                // Direction 1 marks a sent message; this matches the check that
                                // ChangeFileStateEvent uses to pick the sent list.
                                if (message != null && message.getMessageDirection() == 1) {
                                    final FileWrapper wrapper = new FileWrapper();
                                    wrapperMap.put(message.getId(), wrapper);
                                    wrapper.setIndex(realIndex);
                                    wrapper.setBaseMessage(message);
                                    wrapper.convertTimeOfDay(message.getTime());
                                    sentFileWrappers.add(wrapper);
                                    wrapper.setShowTime(true);
                                    if (lastMessage != null) {
                                        Date curMsgDate = new Date(message.getTime());
                                        Date prevMsgDate = new Date(lastMessage.getTime());
                                        if (ApacheDateUtils.isSameDay(prevMsgDate, curMsgDate)) {
                                            wrapper.setShowTime(false);
                                        }
                                    }

                                    // The sender is resolved for sent rows too, and the result
                                    // redraws the row at its index in the sent list.
                                    CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), message.getSender(), wrapper, new IFitWrapperListener<FileWrapper>() {
                                        @Override
                                        public void onFit(FileWrapper fileWrapper, Object info) {
                                            BaseMessage message = fileWrapper.getBaseMessage();
                                            if (message != null) {
                                                if (info instanceof SimpleVCard) {
                                                    fileWrapper.setDesc(((SimpleVCard)info).getName());
                                                } else if (info instanceof PublicAccount) {
                                                    fileWrapper.setDesc(((PublicAccount)info).getName());
                                                } else if (info instanceof WebAppInfo) {
                                                    fileWrapper.setDesc(((WebAppInfo)info).getName());
                                                } else if (info instanceof ChatRoom) {
                                                    fileWrapper.setDesc(((ChatRoom)info).getSubject());
                                                }
                                                if (getAttachView() != null)
                                                    getAttachView().notifySentFileItemChanged(fileWrapper.getIndex());
                                            }
                                        }
                                    });

                                    lastMessage = message;
                                    ++realIndex;
                                }
                            }
                        }

                        if (getAttachView() != null) {
                            getAttachView().loadSentFileMessagesSuccess(sentFileWrappers);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            // On error, the view gets the sent list as it currently stands.
                            getAttachView().loadSentFileMessagesSuccess(sentFileWrappers);
                        }
                    }
                });
            }
        });
    }

    /**
     * 转发消息的身体
     * @param sessions  要转发消息的会话对象
     */
    public void forwardMessage(String... sessions) {
        // 获取转发消息的id
        List<String> forwardMessageIds = new ArrayList<>();
        // Ids are collected in selection order, and wrappers without a message are skipped.
        for (FileWrapper wrapper : selectedWrappers) {
            if (wrapper != null && wrapper.getBaseMessage() != null) {
                forwardMessageIds.add(wrapper.getBaseMessage().getId());
            }
        }


        // 调接口转发消息
        String messageId = forwardMessageIds.get(0);
        // Forwards one message at a time: each success removes the head id and sends the next one,
        // reusing the same callback, so requests never overlap.
        JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions),
                new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                        // 从列表中移除转发成功的ID
                        synchronized (ChattingPresenter.class) {
                            // The head id is removed only after its forward succeeds, so the next
                            // get(0) is the next message in line.
                            forwardMessageIds.remove(0);
                        }
                        if (forwardMessageIds.size() > 0) {
                            String messageId = forwardMessageIds.get(0);
                            // The same callback instance is passed again, which keeps the chain
                            // going until the list is empty.
                            JMToolkit.instance().getMessageManager().forwardMessage(messageId,
                                    Arrays.asList(sessions), this);
                        } else {
                            // 转发成功，取消所有选中项
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the whole selection only after the last message has
                                    // been forwarded, and this also hides the bottom bar.
                                    unSelectItem(selectedWrappers.toArray(new FileWrapper[selectedWrappers.size()]));
                                    if (getAttachView() != null) {
                                        getAttachView().toastTips(getAttachView().getActivity().getString(R.string.forward_success), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }

                    // Any failure stops the chain. Messages not yet sent are dropped and the
                    // selection is left as it was.
                    @Override
                    public void onError(JMResult error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getAttachView() != null) {
                                    getAttachView().errorToast(getAttachView().getActivity().getString(R.string.forwarding_error), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Only sends the delete request and does nothing for an empty id or a detached view. The local
     * lists are not changed here; the DeleteMessageEvent handler removes the rows.
     */
    public void deleteMessages(String messageId) {
        IMyFileManagerView view = getAttachView();
        if (view != null) {
            if (!TextUtils.isEmpty(messageId)) {
                JMToolkit.instance().getMessageManager().deleteMessage(messageId, "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChangeFileStateEvent event) {
        // Events for messages this screen never loaded have no map entry and are ignored.
        if (event != null && !TextUtils.isEmpty(event.getId())) {
            final FileWrapper wrapper = wrapperMap.get(event.getId());
            if (wrapper == null) return;

            BaseMessage message = wrapper.getBaseMessage();
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage)message;
                fileMessage.setProcess(event.getProcess());
                fileMessage.setResult(event.getResult());
                fileMessage.setPath(event.getPath());
                ((FileMessage) message).setUrl(event.getUrl());
                message.setId(event.getId());
            } else if (message instanceof VideoMessage) {
                // For video, a file id that matches the message's own file updates the main file
                // fields; any other file id is treated as the thumbnail.
                if (TextUtils.equals(event.getFileId(), ((VideoMessage) message).getFileId())) {
                    ((VideoMessage) message).setPath(event.getPath());
                    ((VideoMessage) message).setUrl(event.getUrl());
                    ((VideoMessage) message).setProcess(event.getProcess());
                    ((VideoMessage) message).setResult(event.getResult());
                } else {
                    ((VideoMessage) message).setThumbnailPath(event.getPath());
                    ((VideoMessage) message).setThumbnailUrl(event.getUrl());
                    ((VideoMessage) message).setThumbnailProcess(event.getProcess());
                    ((VideoMessage) message).setThumbnailResult(event.getResult());
                }
                message.setId(event.getId());
            } else if (message instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage)message;
                voiceMessage.setProcess(event.getProcess());
                voiceMessage.setResult(event.getResult());
                voiceMessage.setPath(event.getPath());
                voiceMessage.setUrl(event.getUrl());
                message.setId(event.getId());
            } else if (message instanceof ImageMessage) {
                // Images use the same file-id test as video: a match updates the full image, and
                // anything else updates the thumbnail.
                if (TextUtils.equals(event.getFileId(), ((ImageMessage) message).getFileId())) {
                    ((ImageMessage) message).setProcess(event.getProcess());
                    ((ImageMessage) message).setResult(event.getResult());
                    ((ImageMessage) message).setPath(event.getPath());
                    ((ImageMessage) message).setUrl(event.getUrl());
                } else {
                    ((ImageMessage) message).setThumbnailProcess(event.getProcess());
                    ((ImageMessage) message).setThumbnailResult(event.getResult());
                    ((ImageMessage) message).setThumbnailPath(event.getPath());
                    ((ImageMessage) message).setThumbnailUrl(event.getUrl());
                }
                message.setId(event.getId());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMyFileManagerView view = getAttachView();
                    if (view != null) {
                        // The list is chosen by direction, with 1 meaning sent and anything else
                        // received, and only the wrapper's row is refreshed.
                        if (wrapper.getBaseMessage().getMessageDirection() == 1) {
                            view.notifySentFileItemChanged(wrapper.getIndex());
                        } else {
                            view.notifyReceiveFileItemChanged(wrapper.getIndex());
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMessageEvent event) {
        // Events with no items are ignored, and the view is not refreshed for them.
        if (event != null && event.getItems() != null && event.getItems().size() > 0) {
            List<DeleteMessageEvent.Item> items = event.getItems();
            for (DeleteMessageEvent.Item item : items) {
                // Removing from the map first means later events for this id are ignored. Ids this
                // screen never loaded give null and are skipped.
                FileWrapper messageWrapper = wrapperMap.remove(item.getId());
                if (messageWrapper != null) {
                    if (receiveFileWrappers.contains(messageWrapper)) {
                        receiveFileWrappers.remove(messageWrapper);
                    } else if (sentFileWrappers.contains(messageWrapper)) {
                        sentFileWrappers.remove(messageWrapper);
                    }
                    // Deleted items are dropped from the selection through unSelectItem, so badge
                    // numbers and the bottom bar stay in step.
                    if (selectedWrappers.contains(messageWrapper)) {
                        unSelectItem(messageWrapper);
                    }
                }
            }

            // Row indexes are renumbered because the notify calls use them as list positions. For
            // example, deleting B from received rows A(0), B(1), C(2) leaves C at index 1.
            for (int i = 0; i < receiveFileWrappers.size(); i++) {
                receiveFileWrappers.get(i).setIndex(i);
            }
            for (int i = 0; i < sentFileWrappers.size(); i++) {
                sentFileWrappers.get(i).setIndex(i);
            }

            if (getAttachView() != null)
                getAttachView().notifyDataChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getId())) {
            final FileWrapper messageWrapper = wrapperMap.get(event.getId());
            if (messageWrapper == null) return;

            int max, progress;
            // When now equals total, the row counts as finished at 100 out of 100, whatever the
            // sizes were.
            if (event.getTotal() == event.getNow()) {
                max = 100;
                progress = 100;
            } else {
                // A total too large for int is divided down so that max fits in an int. For
                // example, total 5,000,000,000 and now 2,500,000,000 give result 2, max
                // 250,000,000 and progress 125,000,000.
                if (event.getTotal() > Integer.MAX_VALUE) {
                    long result = event.getTotal() / Integer.MAX_VALUE;
                    // When even the quotient is too large for int, max becomes that quotient
                    // divided by 10, and progress is scaled by the same two divisions.
                    if (result > Integer.MAX_VALUE) {
                        max = (int)(result / 10);
                        progress = (int)(event.getNow() / Integer.MAX_VALUE / 10);
                    } else {
                        max = (int)(event.getTotal() / result / 10);
                        progress = (int)(event.getNow() / result / 10);
                    }
                } else {
                    // Totals that fit in an int are used as they are; for example, 400 of 1000
                    // gives progress 400 and max 1000.
                    max = (int)event.getTotal();
                    progress = (int)event.getNow();
                }
            }
            // The row counts as complete only when the scaled progress equals max.
            messageWrapper.setObj(new ProgressInfo(progress, max, progress == max));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMyFileManagerView view = getAttachView();
                    if (view != null && messageWrapper.getBaseMessage() != null) {
                        if (messageWrapper.getBaseMessage().getMessageDirection() == 1) {
                            view.notifySentFileItemChanged(messageWrapper.getIndex());
                        } else {
                            view.notifyReceiveFileItemChanged(messageWrapper.getIndex());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void unSelectItem(FileWrapper... fileWrappers) {
        // A null or empty argument does nothing: the drawables are not rebuilt and the bottom bar
        // is not touched.
        if (fileWrappers == null || fileWrappers.length == 0) return;

        for (FileWrapper fileWrapper : fileWrappers) {
            // Each wrapper passed must already be selected, because the index found here is used
            // directly for the get.
            int index = selectedWrappers.indexOf(fileWrapper);
            // The drawable is cleared so that, if this wrapper is picked again,
            // processSelectDrawable sees null and builds a new numbered badge.
            selectedWrappers.get(index).setSelectedDrawable(null);
            selectedWrappers.remove(fileWrapper);
        }

        // Renumbers the remaining selections, which closes the gap left by the removed items.
        processSelectDrawable();

        IMyFileManagerView view = getAttachView();
        if (view != null) {
            if (selectedWrappers.size() > 0) {
                view.showBottomBar();
            } else {
                view.dismissBottomBar();
            }
        }
    }

    // 在线预览
    @Override
    public boolean isOnlinePreviewEnable() {
        // Holds the value computed in the constructor from the user setting.
        return isOnlinePreviewEnable;
    }

    @Override
    public void openOnlinePreview(FileWrapper wrapper) {
        if (wrapper != null) {
            final BaseMessage message = wrapper.getBaseMessage();
            IJMCallback<String, JMResult> callback = new IJMCallback<String, JMResult>() {
                @Override
                public void onSuccess(String result) {
                    if (getAttachView() != null) {
                        OpenUrlUtils.openUrl(getAttachView().getContext(), result, true);
                    }
                }

                @Override
                public void onError(JMResult error) {
                }
            };

            if (message instanceof ImageMessage) {
                // Images send their image id as the file id; file messages below send their file
                // id.
                JMToolkit.instance().getMessageManager().getOnlinePreviewURL(message.getId(),
                        ((ImageMessage)message).getImageId(), ((ImageMessage)message).getName(), callback);
            } else if (message instanceof FileMessage) {
                JMToolkit.instance().getMessageManager().getOnlinePreviewURL(message.getId(),
                        ((FileMessage)message).getFileId(), ((FileMessage)message).getName(), callback);
            }
        }
    }

    @Override
    public boolean selectItem(FileWrapper fileWrapper) {
        // The cap is eight items. At the cap the item is not added, an error toast is shown and
        // false tells the caller the pick was refused.
        if (selectedWrappers.size() >= 8) {
            if (getAttachView() != null) {
                getAttachView().errorToast(getAttachView().getActivity().getString(R.string.file_management_select_maximum), Toast.LENGTH_LONG);
            }
            return false;
        } else {
            selectedWrappers.add(fileWrapper);
            // For a new item this is the last position, which becomes badge number size.
            fileWrapper.setSelectedIndex(selectedWrappers.indexOf(fileWrapper));
            processSelectDrawable();

            IMyFileManagerView view = getAttachView();
            if (view != null) {
                if (selectedWrappers.size() > 0) {
                    view.showBottomBar();
                } else {
                    view.dismissBottomBar();
                }
            }
            return true;
        }
    }

    /**
     * Walks the selection in order and rebuilds a badge only when its position has changed or it
     * has none. For example, after unselecting the first of A, B, C, B moves from 1 to 0 and C
     * from 2 to 1, so both are redrawn showing 1 and 2.
     */
    private void processSelectDrawable() {
        IMyFileManagerView view = getAttachView();
        if (view == null) return;

        for (int i = 0; i < selectedWrappers.size(); i++) {
            FileWrapper fileWrapper = selectedWrappers.get(i);
            if (fileWrapper.getSelectedIndex() != i || fileWrapper.getSelectedDrawable() == null) {
                fileWrapper.setSelectedIndex(i);
                makeNumberSelector(view.getActivity(), fileWrapper);
            }
        }
        // Refreshes the whole list, because any number of badges may have changed.
        view.notifyDataChanged();
    }

    /**
     * The number comes from the wrapper's position in selectedWrappers, not from its stored
     * selected index. A wrapper that is not in the list gets the plain checkbox background.
     */
    private void makeNumberSelector(Context activity, FileWrapper fileWrapper) {
        Drawable selector = ContextCompat.getDrawable(activity, R.drawable.gzb_file_checkbox_bg);
        int idx = selectedWrappers.indexOf(fileWrapper);
        if (idx != -1) {
            Drawable normal = ContextCompat.getDrawable(activity, R.drawable.gzb_icon_checkbox_unselected);
            // The badge is a 22dp circle, and its font is two thirds of that size using integer
            // division; for example, d of 44 gives a font size of 29.
            int d = DensityUtils.dip2px(activity, 22);
            // The label is the position plus one, so the first pick shows 1, and the circle is
            // drawn in white text on green.
            Drawable pressed = TextDrawable.builder().beginConfig().textColor(0xFFFFFFFF).width(d).height(d).fontSize(d*2/3).bold().endConfig()
                    .buildRound(String.valueOf(idx + 1), ContextCompat.getColor(activity, R.color.green_00bb00));
            selector = obtainSelector(normal, pressed);
        }
        fileWrapper.setSelectedDrawable(selector);
    }

    /**
     * StateListDrawable uses the first state set that matches, so the order here matters. Pressed
     * or checked while enabled shows the numbered badge, plain enabled shows the normal icon, and
     * the empty set catches every other state.
     */
    private StateListDrawable obtainSelector(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
