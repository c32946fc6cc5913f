/*
 * Tracks, for one binding scope, which containers wait on which id and fills them with entity
 * objects. fitView and fitWrapper put a container under its id in jobMap and record that id in
 * referenceMap. They then either fill the container from the shared mInfo cache or ask the
 * JMToolkit manager matching the id's type to load the entity. Fetch callbacks post to the main
 * handler and event handlers are marked ThreadMode.MAIN; both end in a process method that stores
 * the entity in mInfo and calls fit on every container listed under its id. The constructor
 * registers this object with JMToolkit and release unregisters it, so release must follow when the
 * scope ends.
 */
package com.jm.gzb.utils.OrgTools;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jm.gzb.R;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountEvent;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupEvent;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment {
    /**
     * Main-thread handler supplied by the controller; every fetch callback posts its result
     * through it.
     */
    private Handler mMainHandler;
    /**
     * 任务列表 Jid -> IContainer
     */
    private Map<String, List<IContainer>> jobMap = new HashMap<>();
    /**
     * 容器hashCode -> 当前绑定的Jid
     */
    private Map<String, String> referenceMap = new HashMap<>();
    /**
     * The controller's cache map, shared by reference with every Fragment; release leaves it
     * intact.
     */
    private Map<String, Object> mInfo;


    /**
     * Registering here keeps each Fragment subscribed to update events from construction until
     * release.
     */
    public Fragment(Handler mMainHandler, Map<String, Object> mInfo) {
        this.mMainHandler = mMainHandler;
        this.mInfo = mInfo;
        JMToolkit.instance().registerListener(this);
    }

    /**
     * Clearing both maps drops every container this Fragment kept; entries in the shared mInfo
     * survive for other Fragments.
     */
    public void release() {
        JMToolkit.instance().unregisterListener(this);
        jobMap.clear();
        referenceMap.clear();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, the same thread fitView runs on, so jobMap is
     * not changed concurrently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        SimpleVCard simpleVCard = event.getSimpleVCard();
        processVCard(simpleVCard);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateChatRoomEvent event) {
        // An event without a room is ignored.
        if (event != null && event.getRoom() != null) {
            ChatRoom room = event.getRoom();
            processChatRoom(room);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateChatRoomEvent event) {
        ChatRoom room = event.getRoom();
        processChatRoom(room);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePublicAccountEvent event) {
        PublicAccount account = event.getAccount();
        processPublicAccount(account);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppEvent event) {
        // One update can carry several apps; each is cached and filled under its own id.
        for (WebAppInfo webAppInfo : event.getAppInfos()) {
            processWebAppInfo(webAppInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserGroupEvent event) {
        UserGroup group = event.getGroup();
        processUserGroup(group);
    }

    /**
     * Binds a view to jid: the container is filled now on a cache hit, otherwise once the fetch or
     * an update event arrives. For example, a user id with no cached entry triggers
     * getSimpleVCard, and the posted result reaches this container through processVCard.
     */
    public void fitView(final String jid, final View view, final TargetValue targetValue) {
        // An id whose type is IdType.UNKNOWN creates no job list and no binding.
        int jidType = JMToolkit.instance().getSystemManager().getJidType(jid);
        if (jidType == IdType.UNKNOWN) {
            return;
        }

        IContainer container = null;

        // The list is created before targetValue is checked, so a null targetValue still leaves an
        // empty entry for jid.
        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null) {
            iContainers = new ArrayList<>();
            jobMap.put(jid, iContainers);
        }

        // The tag is written even when targetValue is null and nothing ends up bound.
        view.setTag(R.id.composite_info_tag_id, jid);

        if (targetValue != null){
            // A new TargetContainer is built on every call.
            container = new TargetContainer(mMainHandler, targetValue, view);
        }

        if (container == null) {
            return;
        }

        // 容器之前绑定过其他Jid时，从旧的任务列表中移除
        String s = referenceMap.get(String.valueOf(container.hashCode()));
        // The lookup uses the container's hashCode and the removal its equals, so a view moved to
        // another id leaves its old list only if a new container matches the earlier one made for
        // the same view.
        if (!TextUtils.isEmpty(s)) {
            List<IContainer> iRemoves = jobMap.get(s);
            if (iRemoves != null) {
                iRemoves.remove(container);
            }
        }
        // When an equal container is already listed, the new one is not added and referenceMap is
        // not rewritten.
        if (!iContainers.contains(container)) {
            referenceMap.put(String.valueOf(container.hashCode()), jid);
            iContainers.add(container);
        }

        // A cache hit fills at once and skips the fetch, so the entry changes only when an update
        // event or a fetch for this id stores a new one.
        Object info = mInfo.get(jid);
        // Types IdType.USER and IdType.VISITOR both fetch a SimpleVCard.
        if (jidType == IdType.USER || jidType == IdType.VISITOR) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getOrgManager().getSimpleVCard(jid, simpleVCardCallback);
            }
        } else if (jidType == IdType.PUBLIC_ACCOUNT) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, publicAccountCallback);
            }

        } else if (jidType == IdType.CHAT_ROOM) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getChatRoomManager().getChatRoomById(jid, chatRoomCallback);
            }

        } else if (jidType == IdType.LOCAL_CONTACT) {
            // Local contacts are filled immediately, with null on a miss, and filled again when
            // the fetched contact arrives.
            container.fit(jid,info);
            if (info == null) {
                JMToolkit.instance().getLocalContactsManager().getLocalContactById(jid, localContactCallback);
            }
        } else if (jidType == IdType.WEB_APP) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getWebAppManager().getWebAppInfo(jid, webAppInfoCallback);
            }
        } else if (jidType == IdType.USER_GROUP) {
            if (info != null){
                container.fit(jid, info);
            }else {
                JMToolkit.instance().getUserGroupManager().getUserGroupById(jid, userGroupCallback);
            }
        } else if (jidType == IdType.TYPE_TEMP) {
            // Temp ids use the same fill-then-fetch pattern but load a full VCard, which
            // processVCard(VCard) caches in place of any SimpleVCard.
            container.fit(jid, info);
            if (info == null) {
                JMToolkit.instance().getOrgManager().getVCard(jid, true, vardCallback);
            }
        }
    }


    /**
     * 目标值通用容器类型
     */
    public <T> void fitWrapper(final String jid, final T wrapper, final IFitWrapperListener<T> fitWrapperListener) {
        // Same registration, cache check and fetch flow as fitView, except that no view is tagged
        // and the listener does the filling.
        int jidType = JMToolkit.instance().getSystemManager().getJidType(jid);
        if (jidType == IdType.UNKNOWN) {
            return;
        }

        // Built before the list lookup and never null, so every id of a known type gets a
        // container here.
        IContainer container = new WrapperContainer<T>(fitWrapperListener, wrapper);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null) {
            iContainers = new ArrayList<>();
            jobMap.put(jid, iContainers);
        }

        // 容器之前绑定过其他Jid时，从旧的任务列表中移除
        String s = referenceMap.get(String.valueOf(container.hashCode()));
        if (!TextUtils.isEmpty(s)) {
            List<IContainer> iRemoves = jobMap.get(s);
            if (iRemoves != null) {
                iRemoves.remove(container);
            }
        }
        if (!iContainers.contains(container)) {
            referenceMap.put(String.valueOf(container.hashCode()), jid);
            iContainers.add(container);
        }

        Object info = mInfo.get(jid);
        // Unlike fitView, types IdType.LOCAL_CONTACT and IdType.TYPE_TEMP here fill only on a cache
        // hit, so the listener never receives null from this call.
        if (jidType == IdType.USER || jidType == IdType.VISITOR) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getOrgManager().getSimpleVCard(jid, simpleVCardCallback);
            }
        } else if (jidType == IdType.PUBLIC_ACCOUNT) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, publicAccountCallback);
            }

        } else if (jidType == IdType.CHAT_ROOM) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getChatRoomManager().getChatRoomById(jid, chatRoomCallback);
            }

        } else if (jidType == IdType.LOCAL_CONTACT) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getLocalContactsManager().getLocalContactById(jid, localContactCallback);
            }
        } else if (jidType == IdType.WEB_APP) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getWebAppManager().getWebAppInfo(jid, webAppInfoCallback);
            }
        } else if (jidType == IdType.USER_GROUP) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getUserGroupManager().getUserGroupById(jid, userGroupCallback);
            }
        } else if (jidType == IdType.TYPE_TEMP) {
            if (info != null) {
                container.fit(jid, info);
            } else {
                JMToolkit.instance().getOrgManager().getVCard(jid, true, vardCallback);
            }
        }
    }

    //region 回调给参与者的信息
    private void processVCard(VCard vCard) {
        // The VCard replaces whatever mInfo held for this id, so later binds for the id receive a
        // VCard.
        String jid = vCard.getJid();
        mInfo.put(jid, vCard);

        // mInfo is already updated at this point, so the entity stays cached for other Fragments
        // even when nothing here waits on the id.
        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, vCard);
        }
    }

    /**
     * Reached from both the update event and getSimpleVCard; a later SimpleVCard overwrites a
     * cached VCard for the same id.
     */
    private void processVCard(SimpleVCard simpleVCard) {
        String jid = simpleVCard.getJid();
        mInfo.put(jid, simpleVCard);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, simpleVCard);
        }
    }

    private void processChatRoom(ChatRoom chatRoom) {
        // Chat rooms are cached under getId, so binds must use that same id value to match.
        String jid = chatRoom.getId();
        mInfo.put(jid, chatRoom);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, chatRoom);
        }

    }

    private void processPublicAccount(PublicAccount publicAccount) {
        String jid = publicAccount.getJid();
        mInfo.put(jid, publicAccount);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, publicAccount);
        }

    }

    private void processLocalContact(LocalContact localContact) {
        // Local contacts are cached under getCid.
        String jid = localContact.getCid();
        mInfo.put(jid, localContact);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, localContact);
        }
    }

    private void processWebAppInfo(WebAppInfo webAppInfo) {
        String jid = webAppInfo.getJid();
        mInfo.put(jid, webAppInfo);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, webAppInfo);
        }

    }

    private void processUserGroup(UserGroup userGroup) {
        // User groups are cached under getGroupId.
        String jid = userGroup.getGroupId();
        mInfo.put(jid, userGroup);

        List<IContainer> iContainers = jobMap.get(jid);
        if (iContainers == null || iContainers.size() == 0) {
            return;
        }

        for (IContainer iBlock : iContainers) {
            iBlock.fit(jid, userGroup);
        }

    }

    /**
     * onSuccess can run off the main thread, so the result is posted to run processVCard on the
     * main thread like the event handlers. A fetched result fills only this Fragment's containers;
     * other Fragments pick it up from mInfo on their next bind.
     */
    private IJMCallback<SimpleVCard, JMResult> simpleVCardCallback = new IJMCallback<SimpleVCard, JMResult>() {
        @Override
        public void onSuccess(final SimpleVCard result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processVCard(result);
                }
            });
        }

        // An error caches nothing and fills no container, so the next bind for the id fetches
        // again.
        @Override
        public void onError(JMResult error) {

        }
    };

    /**
     * Same posting pattern as simpleVCardCallback, ending in processChatRoom.
     */
    private IJMCallback<ChatRoom, JMResult> chatRoomCallback = new IJMCallback<ChatRoom, JMResult>() {
        @Override
        public void onSuccess(final ChatRoom result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processChatRoom(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    private IJMCallback<PublicAccount, JMResult> publicAccountCallback = new IJMCallback<PublicAccount, JMResult>() {
        @Override
        public void onSuccess(final PublicAccount result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processPublicAccount(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    /**
     * Delivers the second fill for local-contact binds, after the null fill fitView performs on a
     * miss.
     */
    private IJMCallback<LocalContact, JMResult> localContactCallback = new IJMCallback<LocalContact, JMResult>() {
        @Override
        public void onSuccess(final LocalContact result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processLocalContact(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    private IJMCallback<WebAppInfo, JMResult> webAppInfoCallback = new IJMCallback<WebAppInfo, JMResult>() {
        @Override
        public void onSuccess(final WebAppInfo result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processWebAppInfo(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    private IJMCallback<UserGroup, JMResult> userGroupCallback = new IJMCallback<UserGroup, JMResult>() {
        @Override
        public void onSuccess(final UserGroup result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processUserGroup(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    /**
     * Serves temp ids; the result goes to the processVCard(VCard) overload.
     */
    private IJMCallback<VCard, JMResult> vardCallback = new IJMCallback<VCard, JMResult>() {
        @Override
        public void onSuccess(final VCard result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processVCard(result);
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };
    //endregion
}
