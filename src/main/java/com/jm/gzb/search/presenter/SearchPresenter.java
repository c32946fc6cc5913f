/*
 * Runs contact, organization-user, message and file searches through the toolkit's search manager
 * and shows the results in the attached ISearchView. Each successful search rebuilds
 * searchWrappers on the UI thread, one SearchWrapper per result, whose index equals its list
 * position. It then reports the empty state and asks for a full adapter refresh.
 * CompositeInfoController callbacks later rewrite single rows and refresh them by that index. A
 * message search scoped to a session first checks whether the session is synchronized. If it is
 * not, the search starts a sync and stores the query, and onEvent reruns it once the sync
 * completes. The main corp id is fetched once at construction and used by getSubText to pick which
 * org unit and position to show.
 */
package com.jm.gzb.search.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.model.ISearchManager;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.HighLighter;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardOrgUnit;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;
import com.jm.toolkit.manager.search.param.SearchContactParam;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPresenter extends GzbBasePresenter<ISearchView> implements ISearchManager {
    /**
     * Rows the view renders; getSearchWrappers hands out this same list. Entries are replaced
     * wholesale by each successful search, and removeWrapper renumbers indexes after a removal so
     * each row's index keeps matching its position.
     */
    private final List<SearchWrapper> searchWrappers = new ArrayList<>();
    /**
     * Groups rows by contact id (searchContact) or by session id (searchMessage); a key with
     * several results maps to a list of all of them. searchContact and searchNodeUser clear it,
     * searchMessage only adds to it.
     */
    private final Map<String, List<SearchWrapper>> searchListMap = new ConcurrentHashMap<>();
    /**
     * Message id to row, filled by searchMessage so that messageCallBack can find the row a loaded
     * file message belongs to; a repeated id keeps only the last row.
     */
    private final Map<String, SearchWrapper> searchWrapperMap = new ConcurrentHashMap<>();
    /**
     * Last non-empty key passed to searchContact or searchMessage; onEvent reuses it for the
     * post-sync rerun.
     */
    private String keyWord = "";
    /**
     * Session whose sync is being awaited by onEvent; null when no rerun is pending.
     */
    private String syncSession = null;
    /**
     * Message filter saved together with syncSession and passed to the rerun.
     */
    private int filter;

    /**
     * Starts the asynchronous main corp id lookup; until it answers, getSubText behaves as if no
     * main corp were known.
     */
    public SearchPresenter(ISearchView iSearchView) {
        super(iSearchView);
        getMainCorpId();
    }

    /**
     * Stays null if the lookup fails or has not returned yet.
     */
    private String mMainCorpId;

    @Override
    public List<SearchWrapper> getSearchWrappers() {
        return searchWrappers;
    }

    @Override
    public String getKeyWord() {
        return keyWord;
    }

    /**
     * 条目点击
     *
     * @param searchWrapper
     */
    @Override
    public void onItemClick(SearchWrapper searchWrapper) {
        // Click, long-click and avatar events are forwarded only while a view is attached; events
        // after detach are dropped.
        if (getAttachView() != null) {
            getAttachView().onItemClick(searchWrapper);
        }
    }

    /**
     * 条目长按
     *
     * @param searchWrapper
     */
    @Override
    public void onItemLongClick(SearchWrapper searchWrapper) {
        if (getAttachView() != null) {
            getAttachView().onItemLongClick(searchWrapper);
        }
    }

    /**
     * 头像点击
     *
     * @param searchWrapper
     */
    @Override
    public void onAvatarClick(SearchWrapper searchWrapper) {
        if (getAttachView() != null) {
            getAttachView().onAvatarClick(searchWrapper);
        }
    }

    /**
     * Registers this presenter with the toolkit for as long as a view is attached; detach undoes
     * the registration.
     */
    @Override
    public void attach(ISearchView iSearchView) {
        super.attach(iSearchView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        if (getAttachView() != null) {
            CompositeInfoController.getInstance().release(getAttachView().getContext());
        }
        JMToolkit.instance().unregisterListener(this);
        super.detach();
    }

    /**
     * The result is stored asynchronously; errors are ignored, leaving mMainCorpId null.
     */
    private void getMainCorpId() {
        JMToolkit.instance().getOrgManager().getMainCorpId(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String s) {
                mMainCorpId = s;
            }

            @Override
            public void onError(JMResult jmResult) {

            }
        });
    }

    /**
     * Posted to the UI thread, where the search handlers also rebuild the list. Renumbering
     * happens only when the wrapper was actually present. For example, removing b from [a(0),
     * b(1), c(2)] leaves c with index 1. It does not refresh the view; callers post their own
     * refresh.
     */
    private void removeWrapper(final SearchWrapper wrapper) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searchWrappers.remove(wrapper)) {
                    for (int i = 0; i < searchWrappers.size(); i++) {
                        searchWrappers.get(i).setIndex(i);
                    }
                }
            }
        });
    }

    /**
     * Completes rows for file messages requested by searchMessage: the message is matched to its
     * row through searchWrapperMap and the row's message id. The size is converted to display text
     * and only that row is refreshed. Other message types and errors change nothing.
     */
    private IJMCallback<BaseMessage, JMResult> messageCallBack = new IJMCallback<BaseMessage, JMResult>() {
        @Override
        public void onSuccess(BaseMessage baseMessage) {
            if (baseMessage instanceof FileMessage) {
                Log.d(TAG, ((FileMessage) baseMessage).getName());
                final SearchWrapper searchWrapper = searchWrapperMap.get(baseMessage.getId());
                // Checks the row still holds a message result with this very id before writing the
                // size into it.
                if (searchWrapper.getSearchMessageResult() != null && TextUtils.equals(searchWrapper.getSearchMessageResult().getMessageId(), baseMessage.getId())) {
                    searchWrapper.setFileMessageSize(FileUtils.convertSize(((FileMessage) baseMessage).getSize()));
                    // The index is read before posting, so the refresh targets the position the
                    // row had when the message arrived.
                    final int index = searchWrapper.getIndex();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().notifyAdapterItemChanged(index);
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onError(JMResult jmResult) {

        }
    };

    /**
     * 删除回话数据 包括群删除
     *
     * @param id
     */
    public void deleteConversation(final String id) {
        // Deletes the conversation through the toolkit, then on success looks for the first row
        // whose contact result has this id. Only chat-room rows are looked up further: a null
        // room, a deleted room or a failed lookup removes the row; an existing room shows a toast
        // and keeps it. Either way the list is then fully refreshed. A failed delete logs and
        // shows an error toast.
        JMToolkit.instance().getConversationManager().deleteConversation(id, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void v) {
                // Rows without a contact result, such as message or node-user rows, are skipped.
                for (int i = 0; i < searchWrappers.size(); i++) {
                    SearchWrapper searchWrapper = searchWrappers.get(i);
                    if (searchWrapper != null && searchWrapper.getSearchContactResult() != null) {
                        if (TextUtils.equals(id, searchWrapper.getSearchContactResult().getId())) {
                            // Only rows with jid type IdType.CHAT_ROOM are checked further. Those
                            // are looked up as chat rooms, and their state decides whether the row
                            // is dropped. Rows of other types stay listed.
                            if (JMToolkit.instance().getSystemManager().getJidType(searchWrapper.getSearchContactResult().getId()) == IdType.CHAT_ROOM) {
                                // Copied to a final for the callback. It is the row that was
                                // matched when the lookup was made.
                                final SearchWrapper target = searchWrapper;
                                JMToolkit.instance().getChatRoomManager().getChatRoomById(searchWrapper.getSearchContactResult().getId(), new IJMCallback<ChatRoom, JMResult>() {
                                    @Override
                                    public void onSuccess(ChatRoom chatRoom) {
                                        // A room that no longer resolves is treated like a deleted
                                        // one.
                                        if (chatRoom == null) {
                                            removeWrapper(target);
                                        }
                                        if (chatRoom != null) {
                                            if (chatRoom.isDeleted()) {
                                                removeWrapper(target);
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (getAttachView() != null) {
                                                            getAttachView().toast(getAttachView().getContext().getString(R.string.qx_hasdeleted));
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                        // Runs for both the null and non-null room cases, so the
                                        // empty state and the whole list are redrawn after any
                                        // removal.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getAttachView() != null) {
                                                    getAttachView().resultEmpty(searchWrappers.isEmpty());
                                                    getAttachView().notifyAdapterChanged();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(JMResult error) {
                                        // A failed room lookup also removes the row before the
                                        // refresh.
                                        removeWrapper(target);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getAttachView() != null) {
                                                    getAttachView().resultEmpty(searchWrappers.isEmpty());
                                                    getAttachView().notifyAdapterChanged();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            // Stops after the first matching row, whatever its type, so duplicates
                            // of the same id stay listed.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(JMResult error) {
                // The list is left untouched; only the log entry and the toast report the failure.
                Log.e(TAG, "deleteConversation error:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().toast(getAttachView().getContext().getString(R.string.group_session_message_deleted_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty key returns at once, keeping the previous keyword and rows. Otherwise the key, the
     * filter and a scope of 0 are sent to the contact search. Errors are ignored, so the last
     * results stay on screen.
     */
    public void searchContact(String key, int filter) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.keyWord = key;
        SearchContactParam searchContactParam = new SearchContactParam();
        searchContactParam.setKey(key);
        searchContactParam.setFilter(filter);
        searchContactParam.setScope(0);
        JMToolkit.instance().getSearchManager().searchContact(searchContactParam, new IJMCallback<List<SearchContactResult>, JMResult>() {
            @Override
            public void onSuccess(final List<SearchContactResult> searchContactResults) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            // A null result list leaves the current rows and maps unchanged and
                            // skips the refresh.
                            if (searchContactResults != null) {
                                searchWrappers.clear();
                                searchListMap.clear();
                                int index = 0;
                                for (SearchContactResult searchContactResult : searchContactResults) {
                                    SearchWrapper searchWrapper = new SearchWrapper();
                                    searchWrapper.setSearchContactResult(searchContactResult);
                                    searchWrappers.add(searchWrapper);
                                    searchWrapper.setIndex(index);
                                    // Results sharing an id end up in one list, e.g. two results
                                    // with id X give searchListMap X -> [row0, row1].
                                    List<SearchWrapper> wrappers = searchListMap.get(searchContactResult.getId());
                                    if (wrappers == null) {
                                        wrappers = new ArrayList<>();
                                        searchListMap.put(searchContactResult.getId(), wrappers);
                                    }
                                    wrappers.add(searchWrapper);
                                    index++;

                                    // Types 0 and 5 are completed from a SimpleVCard: the id
                                    // becomes the card's jid and the extra info becomes
                                    // getSubText. Type 1 takes the chat room's id, and type 2
                                    // takes the public account's jid. Any other type gets no
                                    // completion.
                                    if (searchContactResult.getType() == 0 || searchContactResult.getType() == 5) {
                                        // The lookup uses the id as received; when onFit rewrites
                                        // the id, searchListMap stays keyed by the old one. The
                                        // row refresh uses the wrapper's current index.
                                        CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), searchContactResult.getId(), searchWrapper, new IFitWrapperListener<SearchWrapper>() {
                                            @Override
                                            public void onFit(SearchWrapper wrapper, Object obj) {
                                                if (wrapper.getSearchContactResult() != null && obj instanceof SimpleVCard) {
                                                    wrapper.getSearchContactResult().setId(((SimpleVCard) obj).getJid());
                                                    wrapper.getSearchContactResult().setExtraInfo1(getSubText(((SimpleVCard) obj)));
                                                    if (getAttachView() != null) {
                                                        getAttachView().notifyAdapterItemChanged(wrapper.getIndex());
                                                    }
                                                }
                                            }
                                        });
                                    } else if (searchContactResult.getType() == 1) {
                                        CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), searchContactResult.getId(), searchWrapper, new IFitWrapperListener<SearchWrapper>() {
                                            @Override
                                            public void onFit(SearchWrapper wrapper, Object obj) {
                                                if (wrapper.getSearchContactResult() != null && obj instanceof ChatRoom) {
                                                    wrapper.getSearchContactResult().setId(((ChatRoom) obj).getId());
                                                    if (getAttachView() != null) {
                                                        getAttachView().notifyAdapterItemChanged(wrapper.getIndex());
                                                    }
                                                }
                                            }
                                        });
                                    } else if (searchContactResult.getType() == 2) {
                                        CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), searchContactResult.getId(), searchWrapper, new IFitWrapperListener<SearchWrapper>() {
                                            @Override
                                            public void onFit(SearchWrapper wrapper, Object obj) {
                                                if (wrapper.getSearchContactResult() != null && obj instanceof PublicAccount) {
                                                    wrapper.getSearchContactResult().setId(((PublicAccount) obj).getJid());
                                                    if (getAttachView() != null) {
                                                        getAttachView().notifyAdapterItemChanged(wrapper.getIndex());
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                                // Reported once the loop ends; completion callbacks that arrive
                                // later refresh single rows by index.
                                getAttachView().resultEmpty(searchWrappers.isEmpty());
                                getAttachView().notifyAdapterChanged();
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
     * Unlike searchContact, the key is neither checked for emptiness nor stored in keyWord. The
     * call passes an empty list, false, 0 and 1000 as given. A null result or null item list
     * changes nothing and triggers no refresh.
     */
    public void searchNodeUser(String key) {
        JMToolkit.instance().getSearchManager().searchNodeUser(key, Collections.emptyList(), false, 0, 1000, new IJMCallback<SearchNodeUserResult, JMResult>() {
            @Override
            public void onSuccess(final SearchNodeUserResult searchNodeUserResult) {
                if (getAttachView() != null && searchNodeUserResult != null) {
                    if (searchNodeUserResult.getItems() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Node-user rows are not added to searchListMap, so after this
                                // search that map is empty.
                                searchWrappers.clear();
                                searchListMap.clear();
                                int index = 0;
                                for (SearchNodeUserResult.UserBean userBean : searchNodeUserResult.getItems()) {
                                    SearchWrapper searchWrapper = new SearchWrapper();
                                    searchWrapper.setUserBean(userBean);
                                    searchWrapper.setIndex(index);
                                    searchWrappers.add(searchWrapper);
                                    index++;
                                }
                                if (getAttachView() != null) {
                                    getAttachView().resultEmpty(searchWrappers.isEmpty());
                                    getAttachView().notifyAdapterChanged();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(JMResult error) {
                // On error the current rows are kept, but the empty state and list are still
                // redrawn.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().resultEmpty(searchWrappers.isEmpty());
                            getAttachView().notifyAdapterChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getSubText(SimpleVCard simpleVCard) {
        StringBuilder subText = new StringBuilder();
        Map<String, SimpleVcardOrgUnit> mapOrgUnits = simpleVCard.getExAttr().getOrgUnits();
        Map<String, SimpleVcardPostion> positionsMap = simpleVCard.getExAttr().getPositions();
        if (mapOrgUnits == null) {
            return subText.toString();
        }
        SimpleVcardOrgUnit code = null;
        SimpleVcardPostion postion = null;
        if (!TextUtils.isEmpty(mMainCorpId)) {
            code = mapOrgUnits.get(mMainCorpId);
            postion = positionsMap != null ? positionsMap.get(mMainCorpId) : null;
        }
        // If either main-corp entry is missing, or the main corp id is unknown, both are replaced
        // by the first org unit in map iteration order with a non-empty tenementId and orgUnit,
        // plus the position stored under the same key. If none qualifies, the main-corp values
        // found so far are kept.
        if (code == null || postion == null) {
            Iterator<Map.Entry<String, SimpleVcardOrgUnit>> iterator = mapOrgUnits.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SimpleVcardOrgUnit> entry = iterator.next();
                SimpleVcardOrgUnit simpleVcardOrgUnit = entry.getValue();
                String key = entry.getKey();
                if (!TextUtils.isEmpty(simpleVcardOrgUnit.tenementId) && !TextUtils.isEmpty(simpleVcardOrgUnit.orgUnit)) {
                    code = simpleVcardOrgUnit;
                    postion = positionsMap != null ? positionsMap.get(key) : null;
                    break;
                }
            }
        }
        if (code != null && !TextUtils.isEmpty(code.getOrgUnit())) {
            subText.append(code.getOrgUnit());
        }
        if (postion != null && !TextUtils.isEmpty(postion.getPosition())) {
            // The colon is written only when an org-unit name was appended before it.
            if (code != null && !TextUtils.isEmpty(code.getOrgUnit())) {
                subText.append(":");
            }
            subText.append(postion.getPosition());
        }
        return subText.toString();
    }

    /**
     * 搜索聊天记录
     *
     * @param key
     */
    public void searchMessage(final String key, final String session) {
        // ORing these bits gives 223 (0xDF): every bit of the low byte except 0x20, which
        // searchFile passes on its own.
        int filter = 1 | 4 | 2 | 0x80 | 0x40 | 0x10 | 8;
        final int finalFilter = filter;
        // With a session, the sync state is checked first. A synchronized session is searched at
        // once; otherwise the loading view is shown and a sync may be started. A failed check
        // searches anyway. Without a session the search runs immediately across all messages.
        if (!TextUtils.isEmpty(session)) {
            JMToolkit.instance().getMessageManager().isSynchronizedSession(session, new IJMCallback<Boolean, JMResult>() {
                @Override
                public void onSuccess(Boolean isSynchronizedSession) {
                    if (isSynchronizedSession) {
                        searchMessage(key, session, finalFilter);
                    } else {
                        if (getAttachView() != null) {
                            // The loading view is hidden again in onEvent when the stored session
                            // finishes syncing.
                            getAttachView().loadingViewVisibility(View.VISIBLE);
                        }
                        boolean isContainSyncJob = JMToolkit.instance().getMessageManager().isContainSyncJob(session);
                        // When a sync job for this session already exists, nothing is stored. The
                        // rerun in onEvent then uses whatever syncSession, keyWord and filter were
                        // saved earlier, if that rerun has not run yet; onEvent clears syncSession
                        // when it reruns.
                        if (!isContainSyncJob) {
                            syncSession = session;
                            keyWord = key;
                            SearchPresenter.this.filter = finalFilter;
                            // No callback is passed; completion is observed through
                            // SynchronizeMessageEvent in onEvent.
                            JMToolkit.instance().getMessageManager().syncMessages(session, null);
                        }
                    }
                }

                @Override
                public void onError(JMResult error) {
                    searchMessage(key, session, finalFilter);
                }
            });
        } else {
            searchMessage(key, session, filter);
        }

    }

    /**
     * Runs on the main thread. Only the session stored by searchMessage triggers the rerun, once,
     * when the complete count equals the total count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeMessageEvent event) {
        if (getAttachView() == null)
            return;
        // Counts are compared as objects with equals. For example, total 50 and complete 50 for
        // the stored session match, while 30 of 50 or any other session is ignored.
        if (event.getTotalCount().equals(event.getCompleteCount()) && TextUtils.equals(syncSession, event.getSession())) {
            getAttachView().loadingViewVisibility(View.GONE);
            // The session is copied to a local and the field cleared before the rerun. The rerun
            // calls the three-argument overload directly, so no second sync check is made.
            String session = syncSession;
            syncSession = null;
            searchMessage(keyWord, session, this.filter);
        }
    }

    /**
     * 搜索文件
     *
     * @param key
     */
    public void searchFile(final String key) {
        // Passing a null session makes the private overload search all messages with only the 0x20
        // filter bit, with no sync check.
        searchMessage(key, null, 32);
    }

    /**
     * Returns at once on an empty key; otherwise stores the key and runs the message search with
     * the given filter and session, where null means all sessions. Errors are ignored, so the
     * previous rows stay.
     */
    private void searchMessage(final String key, String session, int other) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.keyWord = key;
        JMToolkit.instance().getSearchManager().searchMessages(key, other, session, new IJMCallback<List<SearchMessageResult>, JMResult>() {
            @Override
            public void onSuccess(final List<SearchMessageResult> searchMessageResults) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            // As in searchContact, a null result list keeps the old rows; unlike
                            // it, searchListMap is not cleared here.
                            if (searchMessageResults != null) {
                                searchWrappers.clear();
                                int index = 0;
                                for (SearchMessageResult searchMessageResult : searchMessageResults) {
                                    // Every occurrence matching the key in the message content is
                                    // shown highlighted in red.
                                    searchMessageResult.setShowText(HighLighter.highLight(searchMessageResult.getMessageContent(), key, Color.RED));
                                    SearchWrapper searchWrapper = new SearchWrapper();
                                    searchWrapper.setSearchMessageResult(searchMessageResult);
                                    searchWrappers.add(searchWrapper);
                                    searchWrapper.setIndex(index);
                                    if (getAttachView() != null) {
                                        searchWrapper.setTime(MessageDateFormat.getInstance().format(getAttachView().getContext(), searchMessageResult.getMessageTime()));
                                    }
                                    // Registered so messageCallBack can find this row when the
                                    // file message loads.
                                    searchWrapperMap.put(searchMessageResult.getMessageId(), searchWrapper);
                                    List<SearchWrapper> wrappers = searchListMap.get(searchMessageResult.getSessionId());
                                    if (wrappers == null) {
                                        wrappers = new ArrayList<>();
                                        searchListMap.put(searchMessageResult.getSessionId(), wrappers);
                                    }
                                    wrappers.add(searchWrapper);
                                    index++;
                                    // file messages: load the message to show its size
                                    if (searchMessageResult.getMessageType() == 6) {
                                        JMToolkit.instance().getMessageManager().getMessageById(searchMessageResult.getMessageId(), messageCallBack);
                                    }
                                    // Completes the row from its sender: the name of a card,
                                    // public account or web app, or a chat room's subject, becomes
                                    // the description. Any other object leaves the description
                                    // unset but still refreshes the row.
                                    CompositeInfoController.getInstance().fitWrapper(getAttachView().getContext(), searchMessageResult.getSenderId(), searchWrapper, new IFitWrapperListener<SearchWrapper>() {
                                        @Override
                                        public void onFit(SearchWrapper wrapper, Object obj) {
                                            if (obj instanceof SimpleVCard) {
                                                wrapper.setFileMessageDesc(((SimpleVCard) obj).getName());
                                            } else if (obj instanceof PublicAccount) {
                                                wrapper.setFileMessageDesc(((PublicAccount) obj).getName());
                                            } else if (obj instanceof WebAppInfo) {
                                                wrapper.setFileMessageDesc(((WebAppInfo) obj).getName());
                                            } else if (obj instanceof ChatRoom) {
                                                wrapper.setFileMessageDesc(((ChatRoom) obj).getSubject());
                                            }
                                            if (getAttachView() != null) {
                                                getAttachView().notifyAdapterItemChanged(wrapper.getIndex());
                                            }
                                        }
                                    });
                                }
                                // Reported after all rows exist; completions and file sizes update
                                // single rows afterwards.
                                getAttachView().resultEmpty(searchWrappers.isEmpty());
                                getAttachView().notifyAdapterChanged();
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
