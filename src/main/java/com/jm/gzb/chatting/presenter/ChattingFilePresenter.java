/*
 * Backs a chat session's file and media browser. It loads the session's file messages and its
 * image and video messages, wraps each one in a FileWrapper and keeps them in two lists. A shared
 * id map lets toolkit events (delete, transfer progress, file state) find and refresh the right
 * row. Image entries are laid out as a grid with date headers and blank padding cells. The class
 * also handles selection of up to eight items with numbered badges, forwards the selected messages
 * one after another, and opens online previews. attach registers for toolkit events and detach
 * unregisters.
 */
package com.jm.gzb.chatting.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingFileView;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.chatting.ui.model.IFileItemSelectionManager;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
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
import com.jm.toolkit.manager.message.entity.MessageFliter;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;
import com.jm.toolkit.manager.message.param.LoadMessageExtendParam;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChattingFilePresenter extends GzbBasePresenter<IChattingFileView> implements IFileItemSelectionManager {

    /**
     * Rows of the file tab, appended in the order the query returns them. Each wrapper's index is
     * its row number; the delete handler renumbers the rows after a removal.
     */
    private final List<FileWrapper> fileWrappers = new ArrayList<>();
    /**
     * Cells of the image grid: date headers, blank padding cells and message cells, rebuilt as a
     * whole by convertImageData.
     */
    private final List<FileWrapper> imageWrappers = new ArrayList<>();
    /**
     * Items in the order they were selected. Position i is shown as badge number i + 1, and
     * processSelectDrawable keeps each wrapper's selected index equal to its position.
     */
    private final List<FileWrapper> selectedWrappers = new ArrayList<>();
    /**
     * Message id to wrapper for both tabs. The event handlers use it to reach a row from a message
     * id. Only message cells are put here, never headers or padding.
     */
    private final Map<String, FileWrapper> wrapperMap = new HashMap<>();


    /**
     * Returns the live list, so callers see later selection changes.
     */
    public List<FileWrapper> getSelectedWrappers() {
        return selectedWrappers;
    }

    /**
     * Used as the count for both load requests, so each tab is filled by a single query.
     */
    private final int PAGE_COUNT = 0x7ffffff;
    private boolean isOnlinePreviewEnable;
    /**
     * Number of columns in the image grid. convertImageData pads each day's last row to this
     * width.
     */
    private int rowCount = 4;

    public ChattingFilePresenter(IChattingFileView view) {
        super(view);
        // Preview is enabled only when the user config is exactly the string "true". The empty
        // default leaves it off.
        String config = JMToolkit.instance().getSystemManager().getUserStringConfig("custom.mobile.onlinePreview", "");
        isOnlinePreviewEnable = TextUtils.equals(config, String.valueOf(true));
    }

    @Override
    public void attach(IChattingFileView view) {
        super.attach(view);
        // Registration is what lets the @Subscribe handlers below receive delete, progress and
        // state events.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        if (getAttachView() != null) {
            // Releases the sender-info lookups tied to this view's context before the view
            // reference is dropped.
            CompositeInfoController.getInstance().release(getAttachView().getContext());
        } JMToolkit.instance().unregisterListener(this);
        super.detach();
    }

    /**
     * Loads every file message of the view's session and builds the file rows. It does nothing
     * when no view is attached or the session is empty, and load errors are ignored.
     */
    public void loadFileMessages() {
        IChattingFileView view = getAttachView();
        if (view == null) {
            return;
        }

        String session = view.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }

        LoadMessageParam loadMessageParam = new LoadMessageParam();
        // The query asks for type-6 messages, newest first, starting from the server's current
        // time.
        loadMessageParam.setCount(PAGE_COUNT);
        loadMessageParam.setSession(session);
        loadMessageParam.setIsAsc(false);
        // Type 6 selects the messages shown in the file tab.
        loadMessageParam.setType(6);
        loadMessageParam.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());

        JMToolkit.instance().getMessageManager().loadMessages(loadMessageParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(List<BaseMessage> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Holds the previous message so each row can be compared with it by
                        // calendar day.
                        BaseMessage lastPreMessage = null;
                        if (getAttachView() == null) {
                            return;
                        }

                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                final BaseMessage baseMessage = data.get(i);
                                final FileWrapper fileWrapper = new FileWrapper();
                                // The index is the message's position in this result, and the view
                                // uses it to refresh one row.
                                fileWrapper.setIndex(i);
                                fileWrapper.setBaseMessage(baseMessage);
                                wrapperMap.put(baseMessage.getId(), fileWrapper);
                                fileWrapper.convertTime(baseMessage.getTime());
                                fileWrappers.add(fileWrapper);

                                // Only the first message of each day shows a date. Because rows
                                // run newest first, three files sent on the same day give one
                                // dated row followed by two undated ones.
                                fileWrapper.setShowTime(true);
                                if (lastPreMessage != null) {
                                    Date curMsgDate = new Date(baseMessage.getTime());
                                    Date prevMsgDate = new Date(lastPreMessage.getTime());
                                    if (ApacheDateUtils.isSameDay(prevMsgDate, curMsgDate)) {
                                        fileWrapper.setShowTime(false);
                                    }
                                }
                                lastPreMessage = baseMessage;

                                // Sender details are resolved through CompositeInfoController.
                                // When they arrive, onFit sets the row description from the name
                                // of a contact, public account or web app, or from a chat room's
                                // subject, then redraws that one row by its index.
                                CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), baseMessage.getSender(), fileWrapper, new IFitWrapperListener<FileWrapper>() {
                                    @Override
                                    public void onFit(FileWrapper wrapper, Object t) {
                                        BaseMessage message = wrapper.getBaseMessage();
                                        if (message != null) {
                                            if (t instanceof SimpleVCard) {
                                                wrapper.setDesc(((SimpleVCard) t).getName());
                                            } else if (t instanceof PublicAccount) {
                                                wrapper.setDesc(((PublicAccount) t).getName());
                                            } else if (t instanceof WebAppInfo) {
                                                wrapper.setDesc(((WebAppInfo) t).getName());
                                            } else if (t instanceof ChatRoom) {
                                                wrapper.setDesc(((ChatRoom) t).getSubject());
                                            }
                                            if (getAttachView() != null) {
                                                getAttachView().notifyFileItemChanged(wrapper.getIndex());
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        if (getAttachView() != null) {
                            // The view receives the presenter's own list, so later edits by the
                            // delete handler are seen through notifyDataChanged.
                            getAttachView().loadFileMessagesSuccess(fileWrappers);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    private List<BaseMessage> imageMessages = new ArrayList<>();

    /**
     * Loads the session's image and video messages for the media grid. Like loadFileMessages, it
     * needs an attached view and a session, and it ignores errors.
     */
    public void loadImageMessages() {
        IChattingFileView view = getAttachView();
        if (view == null) {
            return;
        }

        String session = view.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }

        LoadMessageExtendParam loadMessageParam = new LoadMessageExtendParam();
        loadMessageParam.setCount(PAGE_COUNT);
        loadMessageParam.setSession(session);
        loadMessageParam.setAsc(false);
        // The filter flags are OR-ed, so one query returns both images and videos.
        loadMessageParam.setFilter(MessageFliter.MESSAGE_FILTER_IMAGE | MessageFliter.MESSAGE_FILTER_VIDEO);

        JMToolkit.instance().getMessageManager().loadMessagesExtend(loadMessageParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(List<BaseMessage> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reverses the newest-first result so the grid runs oldest to newest. The
                        // list is kept in imageMessages so a delete can rebuild the grid without
                        // reloading.
                        Collections.reverse(data);
                        imageMessages = data;
                        convertImageData(data);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    /**
     * Builds the grid, where each cell's index equals its list position. With rowCount 4, five
     * messages from day A and two from day B give: header at 0 and A at 1..5; then 5 % 4 = 1, so 3
     * blanks at 6..8; header at 9 and B at 10 and 11.
     */
    private void convertImageData(List<BaseMessage> data) {
        // The grid is rebuilt from scratch each time. Map entries for surviving messages are
        // overwritten with their new wrappers.
        imageWrappers.clear();
        if (data != null && data.size() > 0) {
            BaseMessage lastPreMessage = null;
            int tempIndex = 0;
            int realIndex = 0;
            for (BaseMessage baseMessage : data) {
                // The first message always opens the grid with a date header.
                if (lastPreMessage == null) {
                    FileWrapper fileWrapper = new FileWrapper();
                    fileWrapper.convertTime(baseMessage.getTime());
                    fileWrapper.setShowTime(true);
                    imageWrappers.add(fileWrapper);
                    realIndex++;
                }

                if (lastPreMessage != null) {
                    Date curMsgDate = new Date(baseMessage.getTime());
                    Date prevMsgDate = new Date(lastPreMessage.getTime());
                    if (!ApacheDateUtils.isSameDay(curMsgDate, prevMsgDate)) {
                        // When the new day starts mid-row, the rest of the row is filled with
                        // empty wrappers so the next header begins on a fresh row. No padding is
                        // added when the row is already full.
                        if(tempIndex % rowCount != 0){
                            for (int i = 0; i < rowCount - tempIndex % rowCount; i++) {
                                FileWrapper fileWrapper = new FileWrapper();
                                imageWrappers.add(fileWrapper);
                                realIndex++;
                            }
                        }

                        FileWrapper fileWrapper = new FileWrapper();
                        fileWrapper.convertTime(baseMessage.getTime());
                        fileWrapper.setShowTime(true);
                        imageWrappers.add(fileWrapper);
                        // The column count restarts for the new day.
                        tempIndex = 0;
                        realIndex++;
                    }
                }

                FileWrapper fileWrapper = new FileWrapper();
                fileWrapper.setIndex(realIndex);
                fileWrapper.setBaseMessage(baseMessage);
                imageWrappers.add(fileWrapper);
                // Only real message cells are reachable by id, which is what the event handlers
                // look up.
                wrapperMap.put(baseMessage.getId(), fileWrapper);

                lastPreMessage = baseMessage;
                tempIndex++;
                realIndex++;
            }
        }

        // Posted to the UI thread even when the caller is already on it, such as the delete
        // handler, so the view is notified after the current event returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAttachView() != null) {
                    getAttachView().loadImageMessagesSuccess(imageWrappers);
                }
            }
        });
    }

    @Override
    public boolean isOnlinePreviewEnable() {
        return isOnlinePreviewEnable;
    }

    @Override
    public void openOnlinePreview(FileWrapper wrapper) {
        if (wrapper != null) {
            BaseMessage baseMessage = wrapper.getBaseMessage();
            IJMCallback<String, JMResult> callback = new IJMCallback<String, JMResult>() {
                @Override
                public void onSuccess(String data) {
                    if (getAttachView() != null) {
                        OpenUrlUtils.openUrl(getAttachView().getContext(), data, true);
                    }
                }

                @Override
                public void onError(JMResult error) {

                }
            };

            if (baseMessage instanceof ImageMessage) {
                JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((ImageMessage) baseMessage).getImageId(), ((ImageMessage) baseMessage).getName(), callback);
            } else if (baseMessage instanceof FileMessage) {
                JMToolkit.instance().getMessageManager().getOnlinePreviewURL(baseMessage.getId(), ((FileMessage) baseMessage).getFileId(), ((FileMessage) baseMessage).getName(), callback);
            }
        }
    }

    @Override
    public boolean selectItem(FileWrapper fileWrapper) {
        // At most eight items can be selected. The ninth attempt shows a toast, returns false and
        // leaves the selection unchanged.
        if (selectedWrappers.size() >= 8) {
            if (getAttachView() != null) {
                getAttachView().errorToast(getAttachView().getContext().getString(R.string.file_management_select_maximum), Toast.LENGTH_LONG);
            }
            return false;
        }

        synchronized (ChattingFilePresenter.class) {
            selectedWrappers.add(fileWrapper);
        }

        // The new item's badge number comes from its position, so the third item selected shows
        // "3".
        fileWrapper.setSelectedIndex(selectedWrappers.indexOf(fileWrapper));
        // Builds the missing badge and refreshes the whole list.
        processSelectDrawable();
        if (getAttachView() != null) {
            if (selectedWrappers.size() > 0) {
                getAttachView().showBottomBar();
            } else {
                getAttachView().dismissBottomBar();
            }
        }
        return true;
    }

    @Override
    public void unSelectItem(FileWrapper... fileWrappers) {
        // Clears each given item's badge and removes it from the selection. An empty or null call
        // does nothing.
        if (fileWrappers == null || fileWrappers.length == 0) {
            return;
        }

        for (FileWrapper fileWrapper : fileWrappers) {
            int index = selectedWrappers.indexOf(fileWrapper);
            FileWrapper wrapper = selectedWrappers.get(index);
            wrapper.setSelectedDrawable(null);
            synchronized (ChattingFilePresenter.class) {
                selectedWrappers.remove(fileWrapper);
            }
        }

        // Renumbers the items that remain. After selecting A, B and C and then unselecting B, C
        // moves to position 1, gets a new "2" badge, and the bottom bar stays visible.
        processSelectDrawable();
        if (getAttachView() != null) {
            if (selectedWrappers.size() > 0) {
                getAttachView().showBottomBar();
            } else {
                getAttachView().dismissBottomBar();
            }
        }
    }

    /**
     * Removes deleted messages from whichever tab holds them, and from the selection, then
     * refreshes the view once after all items are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMessageEvent event) {
        if (event != null) {
            List<DeleteMessageEvent.Item> items = event.getItems();
            if (items == null || items.size() <= 0) {
                return;
            }

            for (DeleteMessageEvent.Item item : items) {
                // Removing from the map first means later progress or state events for this id are
                // dropped.
                final FileWrapper messageWrapper = wrapperMap.remove(item.getId());
                if (messageWrapper != null) {
                    if (fileWrappers.contains(messageWrapper)) {
                        fileWrappers.remove(messageWrapper);
                        // Renumbers the remaining rows so single-row refreshes by index still hit
                        // the right row.
                        for (int i = 0; i < fileWrappers.size(); i++) {
                            fileWrappers.get(i).setIndex(i);
                        }
                    } else if (imageWrappers.contains(messageWrapper)) {
                        // A deleted image cell can change the headers and padding around it. So
                        // the message is removed from imageMessages and the whole grid is rebuilt,
                        // not just one cell dropped.
                        boolean remove = imageWrappers.remove(messageWrapper);
                        if (remove) {
                            boolean removeMsg = imageMessages.remove(messageWrapper.getBaseMessage());
                            if (removeMsg) {
                                convertImageData(imageMessages);
                            }
                        }
                    }

                    // A deleted item that was selected is dropped from the selection, and the
                    // remaining badges are renumbered. The bottom bar is hidden only when nothing
                    // is left selected.
                    if (selectedWrappers.contains(messageWrapper)) {
                        synchronized (ChattingFilePresenter.class) {
                            selectedWrappers.remove(messageWrapper);
                        }
                        processSelectDrawable();
                        if (getAttachView() != null && selectedWrappers.isEmpty()) {
                            getAttachView().dismissBottomBar();
                        }
                    }
                }
            }

            if (getAttachView() != null) {
                getAttachView().notifyDataChanged();
            }
        }
    }

    //message progress changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        // Stores transfer progress for a known message on its wrapper as a ProgressInfo and
        // redraws that row. Events for unknown ids are ignored.
        if (event != null && !TextUtils.isEmpty(event.getId())) {
            final FileWrapper messageWrapper = wrapperMap.get(event.getId());
            if (messageWrapper == null) {
                return;
            }

            // Scales the byte counts down into int range while keeping their ratio. For example,
            // total 5,000,000,000 gives l = 5,000,000,000 / 2,147,483,647 = 2, so total becomes
            // 250,000,000. A current value of 1,000,000,000 becomes 50,000,000, which is still
            // 20%.
            int total = 0, process = 0;
            // A finished transfer is always reported as 100 of 100, whatever the sizes.
            if (event.getTotal() == event.getNow()) {
                total = 100;
                process = 100;
            } else {
                if (event.getTotal() > Integer.MAX_VALUE) {
                    long l = event.getTotal() / Integer.MAX_VALUE;
                    if (l > Integer.MAX_VALUE) {
                        total = (int) (l / 10);
                        process = (int) (event.getNow() / Integer.MAX_VALUE / 10);
                    } else {
                        total = (int) (event.getTotal() / l / 10);
                        process = (int) (event.getNow() / l / 10);
                    }
                } else {
                    total = (int) (event.getTotal());
                    process = (int) (event.getNow());
                }
            }

            // The done flag is set when the scaled progress equals the scaled total.
            messageWrapper.setObj(new ProgressInfo(process, total, process == total));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IChattingFileView attachView = getAttachView();
                    if (attachView != null) {
                        attachView.notifyFileItemChanged(messageWrapper.getIndex());
                    }
                }
            });
        }
    }

    //message state changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeFileStateEvent event) {
        // Copies the event's progress, result, path and URL onto the message held by the wrapper,
        // in place, then redraws its row. Events for unknown ids are ignored.
        if (event != null && !TextUtils.isEmpty(event.getId())) {
            final FileWrapper wrapper = wrapperMap.get(event.getId());
            if (wrapper == null) {
                return;
            }

            BaseMessage baseMessage = wrapper.getBaseMessage();
            if (baseMessage instanceof FileMessage) {
                ((FileMessage) baseMessage).setProcess(event.getProcess());
                ((FileMessage) baseMessage).setResult(event.getResult());
                ((FileMessage) baseMessage).setPath(event.getPath());
                ((FileMessage) baseMessage).setUrl(event.getUrl());
                // The id written back is the same one the wrapper was found under in the map.
                baseMessage.setId(event.getId());
            } else if (baseMessage instanceof VideoMessage) {
                // For videos and images, an event whose fileId matches the main file updates the
                // main file's fields. Any other fileId is applied to the thumbnail fields.
                if (TextUtils.equals(event.getFileId(), ((VideoMessage) baseMessage).getFileId())) {
                    ((VideoMessage) baseMessage).setPath(event.getPath());
                    ((VideoMessage) baseMessage).setUrl(event.getUrl());
                    ((VideoMessage) baseMessage).setProcess(event.getProcess());
                    ((VideoMessage) baseMessage).setResult(event.getResult());
                } else {
                    ((VideoMessage) baseMessage).setThumbnailPath(event.getPath());
                    ((VideoMessage) baseMessage).setThumbnailUrl(event.getUrl());
                    ((VideoMessage) baseMessage).setThumbnailProcess(event.getProcess());
                    ((VideoMessage) baseMessage).setThumbnailResult(event.getResult());
                } baseMessage.setId(event.getId());
            } else if (baseMessage instanceof VoiceMessage) {
                ((VoiceMessage) baseMessage).setProcess(event.getProcess());
                ((VoiceMessage) baseMessage).setResult(event.getResult());
                ((VoiceMessage) baseMessage).setPath(event.getPath());
                ((VoiceMessage) baseMessage).setUrl(event.getUrl());
                baseMessage.setId(event.getId());
            } else if (baseMessage instanceof ImageMessage) {
                if (TextUtils.equals(event.getFileId(), ((ImageMessage) baseMessage).getFileId())) {
                    ((ImageMessage) baseMessage).setProcess(event.getProcess());
                    ((ImageMessage) baseMessage).setResult(event.getResult());
                    ((ImageMessage) baseMessage).setPath(event.getPath());
                    ((ImageMessage) baseMessage).setUrl(event.getUrl());
                } else {
                    ((ImageMessage) baseMessage).setThumbnailProcess(event.getProcess());
                    ((ImageMessage) baseMessage).setThumbnailResult(event.getResult());
                    ((ImageMessage) baseMessage).setThumbnailPath(event.getPath());
                    ((ImageMessage) baseMessage).setThumbnailUrl(event.getUrl());
                } baseMessage.setId(event.getId());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IChattingFileView attachView = getAttachView();
                    if (attachView != null) {
                        attachView.notifyFileItemChanged(wrapper.getIndex());
                    }
                }
            });
        }
    }

    /**
     * Forwards the selected messages to the given sessions in selection order, one request at a
     * time. Each success removes the head id and sends the next with the same callback. After the
     * last one, the selection is cleared and a success toast is shown.
     */
    public void forwardMessage(final String... sessions) {
        final List<String> forwardMessageIds = new ArrayList<>();
        for (FileWrapper wrapper : selectedWrappers) {
            if (wrapper != null && wrapper.getBaseMessage() != null) {
                forwardMessageIds.add(wrapper.getBaseMessage().getId());
            }
        }

        // Nothing is sent when no selected wrapper carries a message.
        if (forwardMessageIds.isEmpty()) {
            return;
        }
        String messageId = forwardMessageIds.get(0);
        JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void data) {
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
                            // The selection is copied to an array first, because unSelectItem
                            // removes items from selectedWrappers as it goes.
                            unSelectItem(selectedWrappers.toArray(new FileWrapper[selectedWrappers.size()]));
                            if (getAttachView() != null) {
                                getAttachView().toastTips(getAttachView().getContext().getString(R.string.forward_success), Toast.LENGTH_SHORT);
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
                            getAttachView().errorToast(getAttachView().getContext().getString(R.string.forwarding_error), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the toolkit to delete one message from the view's session. The lists are not changed
     * here; removal from them is done in the DeleteMessageEvent handler.
     */
    public void deleteMessages(String messageId) {
        if (getAttachView() != null && !TextUtils.isEmpty(messageId)) {
            JMToolkit.instance().getMessageManager().deleteMessage(messageId, getAttachView().session());
        }
    }

    /**
     * Brings every selected wrapper's index and badge in line with its position. Badges are
     * rebuilt only where the position changed or no badge exists, and then the whole list is
     * refreshed.
     */
    private void processSelectDrawable() {
        if (getAttachView() == null) {
            return;
        }

        for (int i = 0; i < selectedWrappers.size(); i++) {
            FileWrapper wrapper = selectedWrappers.get(i);
            if (wrapper.getSelectedIndex() != i || wrapper.getSelectedDrawable() == null) {
                wrapper.setSelectedIndex(i);
                makeNumberSelector(getAttachView().getActivity(), wrapper);
            }
        }

        getAttachView().notifyDataChanged();
    }

    /**
     * A wrapper that is not selected gets the plain checkbox background. A selected one gets a
     * state list: the unselected icon normally, and a 22dp green round badge showing its 1-based
     * position, with the font at two thirds of that size, when pressed or checked.
     */
    private void makeNumberSelector(Context context, FileWrapper fileWrapper) {
        Drawable bg = ContextCompat.getDrawable(context, R.drawable.gzb_file_checkbox_bg);
        int idx = selectedWrappers.indexOf(fileWrapper);
        if (idx != -1) {
            final Drawable unselected = ContextCompat.getDrawable(context, R.drawable.gzb_icon_checkbox_unselected);
            int size = DensityUtils.dip2px(context, 22);
            Drawable selected = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .width(size)
                    .height(size)
                    .fontSize(size * 2 / 3)
                    .bold()
                    .endConfig()
                    .buildRound(String.valueOf(idx + 1), ContextCompat.getColor(context, R.color.green_00bb00));
            bg = obtainSelector(unselected, selected);
        }
        fileWrapper.setSelectedDrawable(bg);
    }

    /**
     * The order of states matters, because StateListDrawable uses the first entry that matches.
     * The specific pressed and checked states come first, and the empty state set comes last as
     * the catch-all.
     */
    private StateListDrawable obtainSelector(Drawable normalDraw, Drawable pressedDraw) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDraw);// pressed
        bg.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, pressedDraw);// pressed
        bg.addState(new int[]{android.R.attr.state_enabled}, normalDraw);// default enabled
        bg.addState(new int[]{}, normalDraw);// default
        return bg;
    }
}
