package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.chatroom.presenter.ChatRoomMemberComparator;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.EntranceEnum;
import com.jm.gzb.select.ui.JoinChatConfirmActivity;
import com.jm.gzb.select.ui.adapter.SelectorEntranceAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the main screen and the pickers: tab config, selection limits, member order. */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {

    @Test
    public void tabConfigIsReadFromServerJsonAndOrdered() {
        MainTabConfig config = JSON.parseObject("{\"tabs\":{\"version\":\"7\",\"items\":["
                + "{\"id\":\"my\",\"name\":\"Me\",\"name_en-US\":\"Me\",\"available\":\"Android,iOS\",\"order\":3},"
                + "{\"id\":\"message\",\"name\":\"Msg\",\"name_en-US\":\"Messages\",\"name_zh-TW\":\"Msg-TW\",\"available\":\"ios\",\"order\":1},"
                + "{\"id\":\"fullScreen\",\"url\":\"http://127.0.0.1/\",\"available\":\"android\",\"order\":9},"
                + "{\"id\":\"contact\",\"available\":\"android\"}]}}", MainTabConfig.class);
        List<MainTabConfig.Item> items = config.getTabs().getItems();
        Collections.sort(items);
        List<String> ids = new ArrayList<>();
        for (MainTabConfig.Item item : items) {
            ids.add(item.getId());
        }
        // fullScreen always leads, a missing order counts as 0
        assertEquals("[fullScreen, contact, message, my]", ids.toString());
        assertEquals("Messages", items.get(2).getNameEN());
        assertEquals("Msg-TW", items.get(2).getNameTW());
        assertFalse(items.get(2).isAndroidAvailable());
        assertTrue(items.get(3).isAndroidAvailable());
        assertEquals("7", config.getTabs().getVersion());
    }

    @Test
    public void pickerEntranceListSetToNullShowsNoRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectorEntranceAdapter.SelectorEntranceDataSource recent = new SelectorEntranceAdapter.SelectorEntranceDataSource();
        recent.name = "Recent chats";
        SelectorEntranceAdapter adapter = new SelectorEntranceAdapter(host, false, null, host.getLayoutInflater(),
                new ArrayList<>(Collections.singletonList(recent)));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        adapter.changeData(null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void selectionLimitsSurviveTheTripToThePicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectViewParameter unlimited = new SelectViewParameter.Builder(host).withMax(0).withMin(-2).build();
        assertEquals(Integer.MAX_VALUE, unlimited.getLimitMax());
        assertEquals(-2, unlimited.getLimitMin());

        // adding to a room of two: both stay checked, at least one more is needed, the config caps it
        List<SelectResult> members = new ArrayList<>();
        for (String jid : new String[]{"alice@im.local", "bob@im.local"}) {
            SelectResult r = new SelectResult();
            r.setJid(jid);
            members.add(r);
        }
        SelectUtils.showForAddChatRoomMember(host, "Release", members);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(JoinChatConfirmActivity.class.getName(), started.getComponent().getClassName());
        SelectViewParameter p = SelectViewParameter.getParameter(started);
        assertEquals(EntranceEnum.ENUM_ADD_CHATROOM_MEMBER, p.getEntranceEnum());
        assertEquals(Arrays.asList("alice@im.local", "bob@im.local"), p.getSelectedUnCancelableJidList());
        assertEquals(3, p.getLimitMin());
        assertEquals(1000, p.getLimitMax());
        assertEquals(SelectViewParameter.CHECK_TYPE_MULTIPLE, p.getType());
    }

    @Test
    public void roomMembersListAdminsFirstAndKeepTheirOrderOtherwise() {
        List<ChatRoom.ChatRoomMember> members = new ArrayList<>();
        for (String id : new String[]{"dave", "bob", "carol", "alice"}) {
            ChatRoom.ChatRoomMember m = new ChatRoom.ChatRoomMember();
            m.setId(id);
            m.setAdmin("carol".equals(id));
            members.add(m);
        }
        Collections.sort(members, new ChatRoomMemberComparator(null));
        List<String> ids = new ArrayList<>();
        for (ChatRoom.ChatRoomMember m : members) {
            ids.add(m.getId());
        }
        assertEquals("[carol, dave, bob, alice]", ids.toString());
    }
}
