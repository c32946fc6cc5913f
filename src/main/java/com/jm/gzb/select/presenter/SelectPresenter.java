/*
 * Presenter for a selection screen that fetches selectable entries of several kinds from toolkit
 * managers asynchronously: friends, recent contacts, chat rooms, public accounts, departments,
 * vCards, local contacts and user groups. Each request's success or failure is passed on to the
 * attached view through a matching callback. Every lookup callback except the event handler first
 * checks whether a view is still attached. The single-id lookups start a request and at once
 * return whatever their per-type cache already holds. The presenter also keeps the main corp id, a
 * list of node ids and a submission map that the view reads and fills.
 */
package com.jm.gzb.select.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.publicaccount.biz.PublicAccountBusiness;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.ui.ISelectView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPresenter extends GzbBasePresenter<ISelectView> {
    /**
     * Insertion-ordered map keyed by jid, as the containsKey check in onEvent shows. Nothing in
     * this class adds to it; getDataForSubmiss hands out the live map, so callers fill it.
     */
    private LinkedHashMap<String, SelectResult> mDataForSubmiss = new LinkedHashMap<String, SelectResult>();
    /**
     * Null until getMainCorpId succeeds.
     */
    private String mMainCorpId;
    /**
     * Like the caches below, this one is keyed by the id the returned object reports, not the id
     * that was requested. A lookup hits only when the two match, and no entry is ever removed
     * here.
     */
    private HashMap<String, SimpleVCard> cacheSimpleVCard = new HashMap<String, SimpleVCard>();
    private HashMap<String, ChatRoom> cacheChatRoom = new HashMap<String, ChatRoom>();
    private HashMap<String, PublicAccount> cachePublicAccount = new HashMap<String, PublicAccount>();
    private HashMap<String, LocalContact> cacheLocalContact = new HashMap<String, LocalContact>();
    private HashMap<String, UserGroup> cacheUserGroup = new HashMap<String, UserGroup>();

    /**
     * Null until setNodeIds is called or getNodeIds creates an empty list.
     */
    private List<String> mNodeIds;

    public SelectPresenter(ISelectView view) {
        super(view);
    }

    @Override
    public void attach(ISelectView view) {
        super.attach(view);
        // Listener registration lasts from attach until the unregisterListener call in detach, so
        // the @Subscribe handler below can only receive events in that window.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }


    //--------------- friendManager------------------//


    public void getMyFriend() {
        // The reply can arrive after the screen has closed, so both branches drop it when no view
        // is attached. The error detail is not passed on.
        JMToolkit.instance().getFriendManager().getFriendList(new IJMCallback<List<SimpleVCard>, JMResult>() {
            @Override
            public void onSuccess(List<SimpleVCard> mySimpleVCards) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getMyFriendSuccess(mySimpleVCards);
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getMyFriendError();
            }
        });
    }

    //--------------- miscManager------------------//

    public void getRecentContacts(int filter) {
        // The filter value is passed through unchanged.
        JMToolkit.instance().getMiscDataManager().getRecentContacts(filter, new IJMCallback<List<RecentContact>, JMResult>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }

                // Starts a typed detail lookup for each recent contact without waiting for it. The
                // view therefore gets the list first, and the details follow as separate
                // callbacks. For example, three contacts yield three extra requests.
                for (RecentContact recentContact : recentContacts) {
                    updateCacheById(recentContact.getId());
                }

                getAttachView().getRecentContactsSuccess(recentContacts);
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getRecentContactsError();
            }
        });
    }


    /**
     * 根据jid的类型异步请求更新相应的信息
     *
     * @param jid 联系人ID，支持个人信息、群组、公共账号、本地联系人、用户组
     */
    private void updateCacheById(String jid) {
        // USER and VISITOR ids both resolve through vCards. Any id type outside these five cases
        // is silently ignored.
        switch (JMToolkit.instance().getSystemManager().getJidType(jid)) {
            case IdType.USER:
            case IdType.VISITOR:
                getSimpleVCardById(jid);
                break;
            case IdType.CHAT_ROOM:
                getChatRoomById(jid);
                break;
            case IdType.PUBLIC_ACCOUNT:
                getPublicAccountById(jid);
                break;
            case IdType.LOCAL_CONTACT:
                getLocalContactById(jid);
                break;
            case IdType.USER_GROUP:
                getUserGroupById(jid);
                break;
        }
    }

    //--------------- chatRoomManager------------------//
    public void getChatRooms() {
        JMToolkit.instance().getChatRoomManager().getAllChatRooms(new IJMCallback<List<ChatRoom>, JMResult>() {
            @Override
            public void onSuccess(List<ChatRoom> chatRooms) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getChatRoomsSuccess(chatRooms);
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getChatRoomsError();
            }
        });
    }


    //-------------公共账号 -----------//
    public void getPublicAccount() {
        // Public accounts come from the PublicAccountBusiness singleton rather than the toolkit,
        // and its failure method is onFail rather than onError.
        PublicAccountBusiness.getInstance().getChatAvailablePublicAccounts(new PublicAccountBusiness.GetPublicAccountsInterface() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getChatAvailablePublicAccountsSuccess(publicAccounts);
            }

            @Override
            public void onFail(JMResult errorResult) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getChatAvailablePublicAccountsError();
            }
        });
    }

    //-------------部门 -----------//
    public void getDepartments(String mCorpId) {
        // The corp id is a plain argument here and is not read from mMainCorpId.
        JMToolkit.instance().getOrgManager().getDepartments(mCorpId, new IJMCallback<List<Department>, JMResult>() {
            @Override
            public void onSuccess(List<Department> departments) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getDepartmentsSuccess(departments);
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() == null) {
                    Log.d(TAG, "getAttachView()页面已关闭");
                    return;
                }
                getAttachView().getDepartmentsFail();
            }
        });
    }

    public List<String> getCheckedIdList() {
        // Returns the view's list while attached, or a new empty list otherwise. Unlike
        // getFinalCheckedIdList, it therefore never returns null.
        if (getAttachView() != null) {
            Log.e(TAG, "getCheckedIdList getAttachView() != null");
            return getAttachView().getCheckedIdList();
        } else {
            Log.e(TAG, "getCheckedIdList getAttachView() == null");
            return new ArrayList<>();
        }
    }

    public List<String> getFinalCheckedIdList() {
        // Returns null when no view is attached, so callers must check for it.
        if (getAttachView() != null) {
            return getAttachView().getFinalCheckedIdList();
        } else {
            return null;
        }

    }

    public String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    public boolean isFriendEnable() {
        // The second argument is the fallback. Friends and corp control default to on, local
        // contacts to off.
        return JMToolkit.instance().getSystemManager().getGeneralConfig("friend.enabled", true);
    }

    public boolean isCorpControlEnabled() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("corp.control.enabled", true);
    }

    public boolean isLocalContactsEnabled() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("localContacts.enabled", false);
    }

    //--------------基本功能提供-----------//
    public void getSimpleVCardByCancelableCheckedIdArray(List<String> mCancelableCheckedIdArray) {
        Log.e(TAG, "getSimpleVCardByCancelableCheckedIdArray()");
        // A null or empty list returns without any view callback.
        if (mCancelableCheckedIdArray == null || mCancelableCheckedIdArray.size() == 0) {
            Log.e(TAG, "idList is null");
            return;
        }

        // Sends one request per id, and the replies arrive independently in any order. The failure
        // callback carries no id, so the view cannot tell which lookup failed.
        for (String jid : mCancelableCheckedIdArray) {
            JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
                @Override
                public void onSuccess(SimpleVCard result) {
                    // The result is read without a null check.
                    Log.e(TAG, "getSimpleVCard onSuccess result.getName" + result.getName() + " result.getJid:" + result.getJid());
                    if (getAttachView() != null) {
                        getAttachView().onGetSimpleVCardByCancelableCheckedIdArraySuccess(result);
                    }
                }

                @Override
                public void onError(JMResult errorResult) {
                    if (getAttachView() != null) {
                        getAttachView().onGetSimpleVCardByCancelableCheckedIdArrayFail();
                    }
                }
            });
        }
    }

    /**
     * 异步请求人员信息，并返回缓存中已有的信息
     *
     * @param jid 用户ID
     * @return 缓存中的用户对象，可能为null
     */
    public SimpleVCard getSimpleVCardById(final String jid) {
        // Starts a refresh and returns the cached card at once. On the first call for id "a" the
        // return is null. Once the reply is cached, a later call for "a" returns that card and
        // refreshes it again.
        JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard result) {
                if (getAttachView() != null) {
                    getAttachView().onGetSimpleVCardSuccess(result);
                    // The card is cached only while a view is attached, so replies that arrive
                    // after detach leave this cache unchanged.
                    cacheSimpleVCard.put(result.getJid(), result);
                }
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetSimpleVCardError();
                }
            }
        });

        // This reads the cache before the new reply arrives, unless the callback runs
        // synchronously.
        return cacheSimpleVCard.get(jid);
    }


    public void getMainCorpId() {
        // The view callback carries no value; the view reads the stored id through getmMainCorpId.
        JMToolkit.instance().getOrgManager().getMainCorpId(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String corpId) {
                // Stored even when no view is attached.
                mMainCorpId = corpId;
                if (getAttachView() != null) {
                    getAttachView().onGetMainCorpIdSuccess();
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetMainCorpIdError();
                }
            }
        });
    }

    /**
     * Returns null until getMainCorpId has succeeded.
     */
    public String getmMainCorpId() {
        return mMainCorpId;
    }

    /**
     * This is the live map, not a copy; changes made through it are seen by onEvent.
     */
    public LinkedHashMap<String, SelectResult> getDataForSubmiss() {
        return mDataForSubmiss;
    }


    /**
     * Because the subscription is sticky, the last posted update is also delivered when this
     * presenter registers. The handler runs on the main thread.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        if (event == null) {
            return;
        }
        SimpleVCard simpleVCard = event.getSimpleVCard();
        // Events without a card or with an empty jid are ignored.
        if (simpleVCard == null || TextUtils.isEmpty(simpleVCard.getJid())) {
            return;
        }
        // Every valid update goes to the view as a general vCard result.
        getAttachView().onGetSimpleVCardSuccess(simpleVCard);
        // If the jid is already in the submission map, the card is also reported as a cancelable
        // checked entry, so selected items show the new data.
        if (mDataForSubmiss.containsKey(simpleVCard.getJid())) {
            Log.d(TAG, "onEvent UpdateSimpleVCardEvent" + simpleVCard.getName() + " result.getJid:" + simpleVCard.getJid());
            getAttachView().onGetSimpleVCardByCancelableCheckedIdArraySuccess(simpleVCard);
        }

    }

    //----获取群组 ---//
    public ChatRoom getChatRoomById(final String chatRoomId) {
        JMToolkit.instance().getChatRoomManager().getChatRoomById(chatRoomId, new IJMCallback<ChatRoom, JMResult>() {
            @Override
            public void onSuccess(ChatRoom result) {
                // Unlike the vCard cache, the chat room is cached before the view check, so this
                // cache fills even after detach.
                cacheChatRoom.put(result.getId(), result);
                if (getAttachView() != null) {
                    getAttachView().onGetChatRoomByIdSuccess(result);
                }
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetChatRoomByIdError();
                }
            }
        });

        // Like the other id lookups, this returns the cached value, which is null until a reply
        // for this id has been stored.
        return cacheChatRoom.get(chatRoomId);
    }

    //----根据PublicAccountId 获取公共账号 ---//
    public PublicAccount getPublicAccountById(final String publicAccountId) {
        JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(publicAccountId, new IJMCallback<PublicAccount, JMResult>() {
            @Override
            public void onSuccess(PublicAccount organization) {
                // Cached under the jid of the returned account.
                cachePublicAccount.put(organization.getJid(), organization);
                if (getAttachView() != null) {
                    getAttachView().onGetPublicAccountByIdSuccess(organization);
                }
            }

            @Override
            public void onError(JMResult errorResult) {
                // This is the only lookup here that logs its error result.
                Log.e(TAG, "getPublicAccountInfo error." + errorResult);
                if (getAttachView() != null) {
                    getAttachView().onGetPublicAccountByIdError();
                }
            }
        });

        return cachePublicAccount.get(publicAccountId);
    }

    //----根据getLocalContactById 获取本地通讯录信息 ---//
    public LocalContact getLocalContactById(final String LocalContactId) {
        JMToolkit.instance().getLocalContactsManager().getLocalContactById(LocalContactId, new IJMCallback<LocalContact, JMResult>() {
            @Override
            public void onSuccess(LocalContact localContact) {
                // Keyed by getCid of the returned contact, which must equal the requested id for
                // the return below to hit.
                cacheLocalContact.put(localContact.getCid(), localContact);
                if (getAttachView() != null) {
                    getAttachView().onGetLocalContactByIdSuccess(localContact);
                }
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetLocalContactByIdError();
                }
            }
        });

        return cacheLocalContact.get(LocalContactId);
    }

    //----根据Id 获取用户组信息 ---//
    public UserGroup getUserGroupById(final String Id) {
        JMToolkit.instance().getUserGroupManager().getUserGroupById(Id, new IJMCallback<UserGroup, JMResult>() {
            @Override
            public void onSuccess(UserGroup userGroup) {
                // Keyed by getGroupId of the returned group.
                cacheUserGroup.put(userGroup.getGroupId(), userGroup);
                if (getAttachView() != null) {
                    getAttachView().onGetUserGroupByIdSuccess(userGroup);
                }
            }

            @Override
            public void onError(JMResult errorResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetUserGroupByIdError();
                }
            }
        });

        return cacheUserGroup.get(Id);
    }

    public DynamicUIConfig loadMixedContactsConfig() {
        Log.e(TAG, "loadMixedContactsConfig");
        // A synchronous read from the system manager, unlike the callback-based loaders.
        return JMToolkit.instance().getSystemManager().getDynamicUIConfig();
    }

    public void setNodeIds(List<String> nodeIds) {
        // Stores the caller's list itself. Passing null makes the next getNodeIds call create a
        // fresh empty list.
        mNodeIds = nodeIds;
    }

    public List<String> getNodeIds() {
        // Creates the list lazily, once. After that the same list is returned, so items a caller
        // adds to it stay in mNodeIds.
        if (mNodeIds == null) {
            mNodeIds = new ArrayList<>();
        }
        return mNodeIds;
    }
}
