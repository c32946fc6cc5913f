package com.jm.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.config.ToolkitConfig;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.event.UpdateConferenceEvent;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.event.UpdateConversationEvent;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.Direction;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.MessageState;
import com.jm.toolkit.manager.message.entity.RedPacketMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.event.ReceiveMessageEvent;
import com.jm.toolkit.manager.message.event.SentMessageEvent;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.jmtoolkit.MessageCore;
import standin.jmtoolkit.NativeCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The messaging core as the app drives it, against the native-core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JMToolkitTest {

    /** Collects what the toolkit posts on its bus. */
    public static class Events {
        public final List<Object> all = new ArrayList<>();

        @Subscribe
        public void on(ConnectionEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(SentMessageEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(UpdateConversationEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(ReceiveMessageEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(UpdateConferenceEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(CreateChatRoomEvent e) {
            all.add(e);
        }

        <T> List<T> of(Class<T> type) {
            List<T> list = new ArrayList<>();
            for (Object o : all) {
                if (type.isInstance(o)) {
                    list.add(type.cast(o));
                }
            }
            return list;
        }
    }

    /** Keeps what a callback was answered with. */
    static class Result<T> implements IJMCallback<T, JMResult> {
        T value;
        JMResult error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(JMResult e) {
            error = e;
        }
    }

    private final Events events = new Events();
    private JMToolkit toolkit;

    @Before
    public void setUp() {
        toolkit = JMToolkit.instance();
        ToolkitConfig config = new ToolkitConfig();
        config.getPlatform().setBaseDir("/tmp/toolkit-test");
        config.getPlatform().setAppVersion("7.6.19");
        config.getLogger().setPath("/tmp/toolkit-test/log");
        toolkit.initialize(config);
        toolkit.registerListener(events);
        toolkit.getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
    }

    @After
    public void tearDown() {
        toolkit.unregisterListener(events);
        toolkit.shutdown();
    }

    private JMErrorCode login(String account, String password) {
        events.all.clear();
        toolkit.getLoginManager().login(account, password);
        ShadowLooper.idleMainLooper();
        List<ConnectionEvent> results = events.of(ConnectionEvent.class);
        assertEquals(1, results.size());
        return results.get(0).getCode();
    }

    @Test
    public void initializeStartsNativeCoreAndManagers() {
        assertEquals("/tmp/toolkit-test", toolkit.getSystemManager().getDirectoryConfig().getBaseDirectory());
        assertEquals("im.local", toolkit.getSystemManager().getDomain());
        assertEquals("room1@conference.im.local", toolkit.getSystemManager().makeFullJid("room1", 1));
        assertEquals(1, toolkit.getSystemManager().getJidType("room1@conference.im.local"));
        assertEquals(7, toolkit.getSystemManager().getJidType("1001@localcontact"));
        assertFalse(toolkit.getLoginManager().isConnected());
    }

    @Test
    public void loginWithRightPasswordConnects() {
        assertEquals(JMErrorCode.LOGIN_SUCCESS, login("alice", "alice123"));
        assertTrue(toolkit.getLoginManager().isConnected());
        assertEquals("alice@im.local", toolkit.getSystemManager().getMyJid());
    }

    @Test
    public void loginIsRefusedForWrongPasswordUnknownUserAndOtherServer() {
        assertEquals(JMErrorCode.NETWORK_ERR_AUTH, login("alice", "wrong"));
        assertFalse(toolkit.getLoginManager().isConnected());
        assertEquals(JMErrorCode.NETWORK_ERR_AUTH, login("nobody", "alice123"));

        toolkit.getLoginManager().setServerAddress("10.1.2.3", 5222, "10.1.2.3", 5222);
        assertEquals(JMErrorCode.NETWORK_ERR, login("alice", "alice123"));
        assertFalse(toolkit.getLoginManager().isConnected());
    }

    @Test
    public void orgTreeAndVCardComeFromTheServerData() {
        login("alice", "alice123");
        Result<List<Tenement>> tenements = new Result<>();
        toolkit.getOrgManager().getTenements(tenements);
        assertEquals("t1", tenements.value.get(0).getTid());

        Result<List<Department>> departments = new Result<>();
        toolkit.getOrgManager().getDepartments("t1", departments);
        assertEquals(4, departments.value.size());
        Department mobile = departments.value.get(3);
        assertEquals("Mobile Team", mobile.getName());
        assertEquals("d2", mobile.getParentId());

        Result<List<SimpleVCard>> members = new Result<>();
        toolkit.getOrgManager().getDepartmentMembers("t1", "d4", members);
        assertEquals(2, members.value.size());
        assertEquals("alice@im.local", members.value.get(0).getJid());
        assertEquals("Mobile Team", members.value.get(0).getExAttr().getOrgUnits().get("t1").getOrgUnit());

        Result<VCard> bob = new Result<>();
        toolkit.getOrgManager().getVCard("bob@im.local", false, bob);
        assertEquals("Bob Li", bob.value.getName());
        assertEquals("13800000002", bob.value.getMobile());
        assertEquals("Engineering", bob.value.getTenementList().get(0).getExtAttrs().get(0).getValue());

        Result<VCard> nobody = new Result<>();
        toolkit.getOrgManager().getVCard("nobody@im.local", false, nobody);
        assertEquals(JMErrorCode.DATA_ERR_NODATA, nobody.error.getCode());
    }

    @Test
    public void sentMessageIsStoredLoadedBackAndUpdatesTheConversation() {
        login("alice", "alice123");
        events.all.clear();
        TextMessage message = new TextMessage();
        message.setSession("bob@im.local");
        message.setContent("Lunch at noon?");
        assertEquals(0, toolkit.getMessageManager().sendMessage(message));
        ShadowLooper.idleMainLooper();

        BaseMessage sent = events.of(SentMessageEvent.class).get(0).getBaseMessage();
        assertEquals(MessageState.SUCCESS, sent.getState());
        assertEquals("alice@im.local", sent.getSender());
        Conversation conversation = events.of(UpdateConversationEvent.class).get(0).getConversations().get(0);
        assertEquals("bob@im.local", conversation.getId());
        assertEquals("Lunch at noon?", conversation.getSubtitle());

        LoadMessageParam param = new LoadMessageParam();
        param.setSession("bob@im.local");
        param.setCount(20);
        param.setTime(toolkit.getSystemManager().getServerTimestamp());
        Result<List<BaseMessage>> loaded = new Result<>();
        toolkit.getMessageManager().loadMessages(param, loaded);
        BaseMessage last = loaded.value.get(0);
        assertTrue(last instanceof TextMessage);
        assertEquals("Lunch at noon?", ((TextMessage) last).getContent());
        assertEquals(sent.getId(), last.getId());
        assertEquals(Direction.SEND, last.getMessageDirection());
        assertNotNull(last.getSession());
    }

    @Test
    public void sentRedPacketIsLoadedBackAsARedPacket() {
        login("alice", "alice123");
        RedPacketMessage message = new RedPacketMessage();
        message.setSession("bob@im.local");
        message.setContent("Happy new year");
        toolkit.getMessageManager().sendMessage(message);

        LoadMessageParam param = new LoadMessageParam();
        param.setSession("bob@im.local");
        param.setCount(20);
        Result<List<BaseMessage>> loaded = new Result<>();
        toolkit.getMessageManager().loadMessages(param, loaded);
        BaseMessage last = loaded.value.get(0);
        assertTrue(last.getClass().getName(), last instanceof RedPacketMessage);
        assertEquals("Happy new year", ((RedPacketMessage) last).getContent());
    }

    @Test
    public void createdChatRoomIsAnnouncedListedAndCarriesMessages() {
        login("alice", "alice123");
        events.all.clear();
        Result<Void> created = new Result<>();
        toolkit.getChatRoomManager().createChatRoom("Release", "Release planning", "t1",
                Arrays.asList("bob@im.local", "carol@im.local"), created);
        assertEquals(null, created.error);
        ShadowLooper.idleMainLooper();
        ChatRoom room = events.of(CreateChatRoomEvent.class).get(0).getRoom();
        assertEquals("Release", room.getSubject());
        assertEquals(1, toolkit.getSystemManager().getJidType(room.getId()));
        assertEquals(3, room.getUsers().size());
        assertTrue(room.getUsers().get(0).isAdmin());
        assertEquals("Bob Li", room.getUsers().get(1).getName());

        Result<List<ChatRoom>> rooms = new Result<>();
        toolkit.getChatRoomManager().getAllChatRooms(rooms);
        assertTrue(rooms.value.stream().anyMatch(r -> r.getId().equals(room.getId())));

        TextMessage message = new TextMessage();
        message.setSession(room.getId());
        message.setContent("Kick-off at 3");
        toolkit.getMessageManager().sendMessage(message);
        LoadMessageParam param = new LoadMessageParam();
        param.setSession(room.getId());
        param.setCount(20);
        Result<List<BaseMessage>> loaded = new Result<>();
        toolkit.getMessageManager().loadMessages(param, loaded);
        assertEquals(1, loaded.value.size());
        assertEquals(room.getId(), loaded.value.get(0).getSession());
    }

    @Test
    public void messageFromAnotherUserArrivesUnreadUntilRead() {
        login("alice", "alice123");
        events.all.clear();
        // carol's client sends through the same server
        MessageCore.deliver("carol@im.local", "alice@im.local", 1, "{\"content\":\"Are you free?\"}");
        ShadowLooper.idleMainLooper();
        BaseMessage received = events.of(ReceiveMessageEvent.class).get(0).getBaseMessage();
        assertEquals("Are you free?", ((TextMessage) received).getContent());
        assertEquals("carol@im.local", received.getSession());
        assertEquals(Direction.RECEIVE, received.getMessageDirection());
        Conversation unread = events.of(UpdateConversationEvent.class).get(0).getConversations().get(0);
        assertEquals("carol@im.local", unread.getId());
        assertTrue(unread.getUnread() > 0);

        events.all.clear();
        toolkit.getMessageManager().readMessages("carol@im.local", new Result<Void>());
        ShadowLooper.idleMainLooper();
        assertEquals(0, events.of(UpdateConversationEvent.class).get(0).getConversations().get(0).getUnread());
    }

    /** A picture message that arrives without content still reaches the app. */
    @Test
    public void pictureMessageWithoutContentStillArrives() {
        login("alice", "alice123");
        events.all.clear();
        MessageCore.deliver("carol@im.local", "alice@im.local", 3, "");
        ShadowLooper.idleMainLooper();
        List<ReceiveMessageEvent> received = events.of(ReceiveMessageEvent.class);
        assertEquals(1, received.size());
        assertEquals("carol@im.local", received.get(0).getBaseMessage().getSession());
        assertEquals("carol@im.local", received.get(0).getBaseMessage().getSender());
    }

    @Test
    public void createdConferenceHasTheCreatorAsChairmanAndCanBeQueried() {
        login("alice", "alice123");
        events.all.clear();
        ConfMember bob = new ConfMember();
        bob.setSipAccount("8002");
        Result<Conference> created = new Result<>();
        toolkit.getConfManager().createConference("Weekly sync", Arrays.asList(bob), created);
        ShadowLooper.idleMainLooper();
        Conference conference = created.value;
        assertEquals("8001", conference.getChairman());
        assertEquals(2, conference.getParticipators().size());
        assertEquals("bob@im.local", conference.getParticipators().get(1).getJid());
        assertEquals(conference.getSerialNumber(),
                events.of(UpdateConferenceEvent.class).get(0).getConference().getSerialNumber());

        Result<Conference> queried = new Result<>();
        toolkit.getConfManager().queryConference("8001", conference.getSerialNumber(), queried);
        assertEquals("Weekly sync", queried.value.getSubject());
        Result<Conference> unknown = new Result<>();
        toolkit.getConfManager().queryConference("8001", "no-such-conference", unknown);
        assertEquals(JMErrorCode.DATA_ERR_NODATA, unknown.error.getCode());
    }

    /** Binding a new mobile needs the code the server texted to it; the number is then stored. */
    @Test
    public void bindAuthKeyChecksTheTextedCodeAndStoresTheMobile() {
        NativeCore.restartServer();
        login("alice", "alice123");
        toolkit.getJSONRPCManager().applyAuthCode("bindMobile", "13900000042", new Result<Void>());
        Result<Void> wrong = new Result<>();
        toolkit.getOrgManager().bindAuthKey("13900000042", null, "000000x", wrong);
        assertEquals(JMErrorCode.ERROR_AUTH_FAIL, wrong.error.getCode());

        String code = NativeCore.server().authCodes.get("13900000042");
        Result<Void> right = new Result<>();
        toolkit.getOrgManager().bindAuthKey("13900000042", null, code, right);
        assertEquals(null, right.error);
        Result<VCard> me = new Result<>();
        toolkit.getOrgManager().getVCard("alice@im.local", true, me);
        assertEquals("13900000042", me.value.getMobile());
        assertFalse(me.value.getMetaMap().get("signature").isRequired());
    }

    /** The conversation list is pinned first, then newest; a draft starts a chat that has no message. */
    @Test
    public void conversationsArePinnedFirstThenNewestAndKeepDraftsAndDnd() {
        NativeCore.restartServer();
        login("alice", "alice123");
        for (String peer : new String[]{"bob@im.local", "carol@im.local"}) {
            TextMessage message = new TextMessage();
            message.setSession(peer);
            message.setContent("hi");
            toolkit.getMessageManager().sendMessage(message);
        }
        toolkit.getConversationManager().setDraft("dave@im.local", "see you", new Result<Void>());
        Result<List<Conversation>> list = new Result<>();
        toolkit.getConversationManager().getAllConversations(list);
        assertEquals(Arrays.asList("dave@im.local", "carol@im.local", "bob@im.local"), ids(list.value));
        assertEquals("see you", list.value.get(0).getDraft());

        toolkit.getConversationManager().setConversationTop("bob@im.local", new Result<Void>());
        toolkit.getPrivacyManager().setDNDConfig("bob@im.local", true, new Result<Void>());
        toolkit.getConversationManager().getAllConversations(list);
        assertEquals(Arrays.asList("bob@im.local", "dave@im.local", "carol@im.local"), ids(list.value));
        assertTrue(list.value.get(0).isDisabledRemind());
        Result<Boolean> dnd = new Result<>();
        toolkit.getPrivacyManager().getDNDConfig("bob@im.local", dnd);
        assertTrue(dnd.value);
    }

    private static List<String> ids(List<Conversation> conversations) {
        List<String> ids = new ArrayList<>();
        for (Conversation c : conversations) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** The main search finds the public accounts I follow, not the others. */
    @Test
    public void searchFindsFollowedPublicAccounts() {
        NativeCore.restartServer();
        login("alice", "alice123");
        Result<List<SearchContactResult>> found = new Result<>();
        toolkit.getSearchManager().searchContact("help desk", found);
        assertTrue(found.value.isEmpty());
        toolkit.getPublicAccountManager().subscribePublicAccount("itdesk@jepublic.im.local", new Result<Void>());
        toolkit.getSearchManager().searchContact("help desk", found);
        assertEquals("itdesk@jepublic.im.local", found.value.get(0).getId());
        assertEquals(2, found.value.get(0).getType());
    }

    /** A ticket the sign-on service issued signs its user in once; any other is refused. */
    @Test
    public void ssoTicketSignsItsUserInOnce() {
        NativeCore.restartServer();
        events.all.clear();
        toolkit.getLoginManager().ssoLogin("ST-forged", "qxAndroid");
        ShadowLooper.idleMainLooper();
        assertEquals(JMErrorCode.NETWORK_ERR_AUTH, events.of(ConnectionEvent.class).get(0).getCode());
        events.all.clear();
        toolkit.getLoginManager().ssoLogin("ST-20261217-carol-5f3a", "qxAndroid");
        ShadowLooper.idleMainLooper();
        assertEquals(JMErrorCode.LOGIN_SUCCESS, events.of(ConnectionEvent.class).get(0).getCode());
        assertEquals("carol@im.local", toolkit.getSystemManager().getMyJid());
        events.all.clear();
        toolkit.getLoginManager().ssoLogin("ST-20261217-carol-5f3a", "qxAndroid");
        ShadowLooper.idleMainLooper();
        assertEquals(JMErrorCode.NETWORK_ERR_AUTH, events.of(ConnectionEvent.class).get(0).getCode());
    }

    /** The general configuration comes only from an address where the server answers. */
    @Test
    public void generalConfigFailsWhereNoServerAnswers() {
        Result<JMResult> here = new Result<>();
        toolkit.getJSONRPCManager().getGeneralConfig(here);
        assertEquals(null, here.error);
        toolkit.getLoginManager().setServerAddress("10.9.9.9", 5222, "10.9.9.9", 5222);
        Result<JMResult> nowhere = new Result<>();
        toolkit.getJSONRPCManager().getGeneralConfig(nowhere);
        assertEquals(JMErrorCode.NETWORK_ERR, nowhere.error.getCode());
    }

    /** A preview address the server cannot give is an error, not an address. */
    @Test
    public void onlinePreviewUrlThatFailsIsAnError() {
        NativeCore.restartServer();
        login("alice", "alice123");
        Result<String> url = new Result<>();
        toolkit.getMessageManager().getOnlinePreviewURL("m1", "file-1", "notes.txt", url);
        assertEquals(null, url.value);
        assertNotNull(url.error);
    }

    /** A web app's to-do about a chat is among that chat's function messages. */
    @Test
    public void appMessagesBelongToTheChatTheyConcern() {
        NativeCore.restartServer();
        login("dave", "dave123");
        LoadMessageParam param = new LoadMessageParam();
        param.setSession("bob@im.local");
        param.setType(8);
        Result<List<BaseMessage>> loaded = new Result<>();
        toolkit.getMessageManager().loadMessages(param, loaded);
        assertEquals(1, loaded.value.size());
        assertEquals("Approve claim 42: taxi 36.50", ((FunctionMessage) loaded.value.get(0)).getTitle());
    }

    /** A user group invited into a chat room is one of its groups, and its members get the room's messages. */
    @Test
    public void userGroupInvitedIntoARoomReceivesItsMessages() {
        NativeCore.restartServer();
        login("alice", "alice123");
        events.all.clear();
        toolkit.getChatRoomManager().createChatRoom("Launch", "", "t1", Arrays.asList("bob@im.local"),
                Arrays.asList("g2@usergroup.im.local"), new Result<Void>());
        ShadowLooper.idleMainLooper();
        ChatRoom room = events.of(CreateChatRoomEvent.class).get(0).getRoom();
        assertEquals("Customer Visits", room.getGroups().get(0).getName());
        TextMessage message = new TextMessage();
        message.setSession(room.getId());
        message.setContent("Launch at 5");
        toolkit.getMessageManager().sendMessage(message);
        assertTrue(NativeCore.server().conversationsOf("carol@im.local").containsKey(room.getId()));
    }

    /** The @-marks: a message naming me marks my conversation and is listed by loadAtMessage. */
    @Test
    public void messageNamingMeMarksTheConversation() {
        NativeCore.restartServer();
        login("alice", "alice123");
        events.all.clear();
        toolkit.getChatRoomManager().createChatRoom("Ops", "", "t1", Arrays.asList("bob@im.local"), new Result<Void>());
        ShadowLooper.idleMainLooper();
        String room = events.of(CreateChatRoomEvent.class).get(0).getRoom().getId();
        TextMessage message = new TextMessage();
        message.setSession(room);
        message.setContent("@Bob Li please check");
        message.setAtUserIds(Arrays.asList("bob@im.local"));
        toolkit.getMessageManager().sendMessage(message);

        login("bob", "bob123");
        Result<List<BaseMessage>> at = new Result<>();
        toolkit.getMessageManager().loadAtMessage(room, at);
        assertEquals("@Bob Li please check", ((TextMessage) at.value.get(0)).getContent());
        Result<Conversation> conversation = new Result<>();
        toolkit.getConversationManager().getConversation(room, conversation);
        assertTrue(conversation.value.isHasAt());
    }
}
